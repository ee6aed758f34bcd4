package app.provider;

/**
 * Supplies an instance of a dependency when asked (DoubleCheck caches the first one).
 */
public interface Provider {
    Object get();
}
