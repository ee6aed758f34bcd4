package app.share;

/**
 * What a photo-category list needs to open one category's photos when an item is tapped: the
 * category screen (owner), the id of the shared session, the page and the item position. Kind
 * tells which list made it (0: the shared-photo categories).
 */
public final class TabItem {
    public final int kind;
    public Object owner;
    public Object shareId;
    public int page;
    public int position;

    public TabItem(int kind) {
        this.kind = kind;
    }
}
