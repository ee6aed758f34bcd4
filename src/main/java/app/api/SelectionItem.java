package app.api;

/**
 * A choice in the video list's source selector: key says what the list shows ("Popular:",
 * "LinkPlayingSong:", or "PlayList:" followed by the playlist key), title is its caption, and
 * value the playlist key (null for the others). Two items are equal when all three are.
 */
public final class SelectionItem {
    public final String key;
    public final String title;
    public final String value;
    /** The caption (title). */
    public final String label;

    public SelectionItem(String key, String title, String value) {
        this.key = key;
        this.title = title;
        this.value = value;
        this.label = title;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SelectionItem)) {
            return false;
        }
        SelectionItem item = (SelectionItem) other;
        return equal(key, item.key) && equal(title, item.title) && equal(value, item.value);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int hash = key == null ? 0 : key.hashCode();
        hash = 31 * hash + (title == null ? 0 : title.hashCode());
        return 31 * hash + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return title;
    }
}
