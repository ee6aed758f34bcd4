/*
 * Shares an all-null MethodTriple constant and a mutable static slot, which starts null.
 */
package app.reflect;

public abstract class ReflectionCache {
    public static final MethodTriple EMPTY_METHODS;
    public static MethodTriple cachedMethods;

    static {
        EMPTY_METHODS = new MethodTriple(null, null, null);
    }
}
