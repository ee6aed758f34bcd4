package holder;

/**
 * A mutable box for one value found inside a loop or callback.
 */
public final class ObjectHolder {
    public Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }
}
