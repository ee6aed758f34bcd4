package app.support;

import jp.co.renbezo.spnavi.ui.custom.DragListView;

/**
 * Told by DragListView when a dragged row is dropped: the position it was taken from and the
 * position it was dropped at (-1 when the dropped row is not visible).
 */
public interface DragDropListener {
    void onDrop(DragListView listView, int from, int to);
}
