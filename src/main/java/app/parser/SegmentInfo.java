/*
 * Immutable segment record with an id, value, count, key, label, url and a kind tag. Each getter
 * returns its own field for every kind, so kind never changes what is read.
 */
package app.parser;

public final class SegmentInfo {
    public final int kind;
    /**
     * sendSegmentList sends this id as a song's artistId.
     */
    public final int id;
    public final int value;
    public final int count;
    public final String key;
    public final String label;
    public final String url;

    /**
     * The argument order differs from the field order: count and kind come last, after the three
     * strings.
     */
    public SegmentInfo(int id, int value, String key, String label, String url, int count, int kind) {
        this.kind = kind;
        this.id = id;
        this.value = value;
        this.count = count;
        this.key = key;
        this.label = label;
        this.url = url;
    }

    public final int getValue() {
        switch (kind) {
            case 0:
                return value;
            default:
                return value;
        }
    }

    public final int getId() {
        switch (kind) {
            case 0:
                return id;
            default:
                return id;
        }
    }

    public final String getKey() {
        switch (kind) {
            case 0:
                return key;
            default:
                return key;
        }
    }

    public final String getLabel() {
        switch (kind) {
            case 0:
                return label;
            default:
                return label;
        }
    }

    public final int getCount() {
        switch (kind) {
            case 0:
                return count;
            default:
                return count;
        }
    }

    public final String getUrl() {
        switch (kind) {
            case 0:
                return url;
            default:
                return url;
        }
    }
}
