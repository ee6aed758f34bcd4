package holder;

/**
 * A mutable box for one value found inside a loop or callback; it starts empty (null).
 */
public final class ObjectHolder {
    public Object value;

    /** kind: which of the merged holder's uses this is (ApiTask passes 0); the value starts empty. */
    public ObjectHolder(int kind) {
    }
}
