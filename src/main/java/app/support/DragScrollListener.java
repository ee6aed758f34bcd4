package app.support;

import android.widget.AbsListView;

import jp.co.renbezo.spnavi.ui.custom.DragListView;

/**
 * Scroll listener of a DragListView. It records the scroll state, keeps the auto-scroll going
 * while a row is dragged against an edge, and completes a drop that waited for the list to stop.
 */
public final class DragScrollListener implements AbsListView.OnScrollListener {
    public final DragListView listView;

    public DragScrollListener(DragListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        listView.scrollState = scrollState;
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        if (listView.dragging && listView.autoScrolling) {
            listView.autoScroll();
        } else if (listView.dropPending) {
            listView.finishDrag();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows under the floating copy change while the list scrolls, so the swap check runs again.
        if (listView.dragging && listView.dragRect != null) {
            listView.updateNeighborIds(listView.dragItemId);
            listView.updateDragPosition();
        }
    }
}
