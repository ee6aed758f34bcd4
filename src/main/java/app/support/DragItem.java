package app.support;

/**
 * One row of a DragListView's working order: the row's position in the wrapped adapter and its
 * stable id.
 */
public final class DragItem {
    public final int position;
    public final long id;

    public DragItem(int position, long id) {
        this.position = position;
        this.id = id;
    }
}
