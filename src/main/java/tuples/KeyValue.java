package tuples;

/**
 * A key and its value: a request parameter or header, a decoded pair, or a cached value with the
 * key it was stored under.
 */
public final class KeyValue<K, V> {
    public final K key;
    public final V value;

    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyValue)) {
            return false;
        }
        KeyValue<?, ?> pair = (KeyValue<?, ?>) other;
        return (key == null ? pair.key == null : key.equals(pair.key))
                && (value == null ? pair.value == null : value.equals(pair.value));
    }

    @Override
    public int hashCode() {
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "(" + key + ", " + value + ")";
    }
}
