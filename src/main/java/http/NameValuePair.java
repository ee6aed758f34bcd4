package http;

/**
 * A name with a value: a request parameter or header, or any other keyed entry (a dated section
 * and its rows, a dialog tag and its dialog).
 */
public final class NameValuePair<N, V> {
    public final N name;
    public final V value;

    public NameValuePair(N name, V value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NameValuePair)) {
            return false;
        }
        NameValuePair<?, ?> pair = (NameValuePair<?, ?>) other;
        return (name == null ? pair.name == null : name.equals(pair.name))
                && (value == null ? pair.value == null : value.equals(pair.value));
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
