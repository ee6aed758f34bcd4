/*
 * A ListView whose rows can be reordered by dragging a floating image of a row. setAdapter wraps
 * each adapter in a DragListAdapter, and refreshItemIds rebuilds that adapter's DragItem list from
 * the wrapped adapter. During a drag, move events shift dragRect and dragDrawable, which
 * dispatchDraw paints over the rows. updateDragPosition then moves the dragged entry once a
 * neighbouring row is crossed, and autoScroll scrolls at the edges. Lifting the active pointer
 * calls finishDrag, which waits while the list scrolls and then reports the start and end
 * positions to dropListener; a cancel resets the state without reporting.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import app.support.DragPreDrawListener;
import app.support.DragScrollListener;
import app.support.DragDropListener;
import app.support.DragItem;
import app.support.DragListAdapter;

public class DragListView extends ListView {

    /**
     * lastY is the latest pointer y; downY is the reference y, which is reset to lastY after each
     * swap so the drag distance is measured from the last swap.
     */
    public int lastY = -1;
    public int downY = -1;
    /**
     * Added to itemRect.top together with the drag distance to place the floating image.
     */
    public int dragOffset = 0;
    public boolean dragging = false;
    /**
     * Floating image painted above the rows; while it is null nothing extra is drawn.
     */
    public BitmapDrawable dragDrawable;
    /**
     * dragRect holds the current bounds of the floating image and itemRect holds the bounds of the
     * row the drag started from; move events and finishDrag use both while dragging.
     */
    public Rect dragRect;
    public Rect itemRect;
    public boolean autoScrolling = false;
    public int scrollSpeed = 0;
    /**
     * Stable ids of the row above, the dragged row and the row below; each is reset to -1 when a
     * drag ends or is cancelled.
     */
    public long aboveItemId = -1;
    public long dragItemId = -1;
    public long belowItemId = -1;
    public int dragFromPosition = -1;
    /**
     * -1 means no pointer is tracked, and move events are then ignored.
     */
    public int activePointerId = -1;
    /**
     * Set when a drag ends while the list is scrolling, so a later finishDrag call still completes
     * the drop.
     */
    public boolean dropPending = false;
    /**
     * A non-zero value means the list is scrolling (0 is the idle scroll state), and finishDrag
     * defers the drop until then.
     */
    public int scrollState = 0;
    public int dragItemLayoutId = 0;

    public boolean draggable = true;
    public DragDropListener dropListener = null;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The list's scroll listener is a DragScrollListener bound to this view; another
        // setOnScrollListener call would replace it.
        final DragScrollListener listener = new DragScrollListener(this);
        setOnScrollListener(listener);
        // distance of one auto-scroll step
        scrollSpeed = 60;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped, and the stored drag layout id is copied so a value set before
        // setAdapter still applies.
        DragListAdapter dragAdapter = new DragListAdapter(this, getContext(), adapter);
        dragAdapter.layoutId = dragItemLayoutId;
        super.setAdapter(dragAdapter);
    }

    /**
     * Replaces the DragItem list with one entry per position of the wrapped adapter, holding that
     * position and its id, under the list's lock; it does nothing unless the current adapter is a
     * DragListAdapter.
     */
    public final void refreshItemIds() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragListAdapter) {
            DragListAdapter dragAdapter = (DragListAdapter) adapter;
            synchronized (dragAdapter.items) {
                dragAdapter.items.clear();
                int count = dragAdapter.wrappedAdapter.getCount();
                for (int idx = 0; idx < count; idx++) {
                    dragAdapter.items.add(new DragItem(idx, dragAdapter.wrappedAdapter.getItemId(idx)));
                }
            }
        }
    }

    /**
     * Searches only the attached child views, pairing child idx with adapter position first + idx;
     * returns null when the row with that id is off screen.
     */
    public final View findViewForItemId(long itemId) {
        int first = getFirstVisiblePosition();
        Adapter adapter = getAdapter();

        for (int idx = 0, size = getChildCount(); idx < size; idx++) {
            View view = getChildAt(idx);
            if (adapter.getItemId(first + idx) == itemId) {
                return view;
            }
        }

        return null;
    }

    /**
     * The drag point is itemRect.top + dragOffset + (lastY - downY); e.g. a row starting at 200
     * with offset 0, moved 50 px down, gives 250, which passes a row below whose top is 240.
     */
    public final void updateDragPosition() {
        int dragDist = lastY - downY;
        int dragPoint = itemRect.top + dragOffset + dragDist;
        View below = findViewForItemId(belowItemId);
        View drag = findViewForItemId(dragItemId);
        View above = findViewForItemId(aboveItemId);
        // With the dragged row off screen there is no view to compare against, so nothing moves.
        if (null == drag) {
            return;
        }

        boolean pastBelow = (null != below) && (dragPoint > below.getTop());
        boolean pastAbove = (null != above) && (dragPoint < above.getTop());

        if (!pastAbove && !pastBelow) {
            return;
        }

        // When both tests hold, the row below wins.
        long switchBaseId = pastBelow ? belowItemId : aboveItemId;
        View target = pastBelow ? below : above;
        int dragPos = getPositionForView(drag);
        if (null == target) {
            updateNeighborIds(dragItemId);
            return;
        }
        Adapter adapter = getAdapter();

        // Unwraps WrapperListAdapter layers, such as a header/footer wrapper, until a
        // DragListAdapter is found or the chain ends.
        while ((null != adapter) && !(adapter instanceof DragListAdapter)) {
            if (adapter instanceof WrapperListAdapter) {
                WrapperListAdapter wrapper = (WrapperListAdapter) adapter;
                adapter = wrapper.getWrappedAdapter();
            } else {
                adapter = null;
            }
        }

        if (adapter instanceof DragListAdapter) {
            DragListAdapter dragAdapter = (DragListAdapter) adapter;
            int swapPos = getPositionForView(target);

            // move the dragged entry to the target position
            if (dragPos != swapPos) {
                // Removing at the drag position and inserting at the target position moves the
                // entry one place, and notifyChanged makes the list rebind its rows.
                synchronized (dragAdapter.items) {
                    DragItem item = (DragItem) dragAdapter.items.remove(dragPos);
                    dragAdapter.items.add(swapPos, item);
                }
                dragAdapter.observable.notifyChanged();
            }
        }

        // Resetting the reference means the next move measures its distance from this swap point.
        downY = lastY;
        int switchViewStartTop = target.getTop();

        // The two row views swap visibility, and the neighbour ids are recomputed around the
        // dragged id's new position.
        drag.setVisibility(View.VISIBLE);
        target.setVisibility(View.INVISIBLE);
        updateNeighborIds(dragItemId);

        // Before the next frame is drawn, a DragPreDrawListener is called with the switched id,
        // the drag distance and the target's old top.
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new DragPreDrawListener(
                this, observer, switchBaseId,
                dragDist,
                switchViewStartTop
        ));
    }

    /**
     * Scrolls up by scrollSpeed when the floating image's top is at or above 0 and content lies
     * above, or down when its bottom reaches the view height and content lies below. For example,
     * with a height of 800 and a rect from 760 to 860, it scrolls 60 down if offset + extent <
     * range. autoScrolling records whether a scroll was started.
     */
    public final void autoScroll() {
        boolean needScroll = true;

        int distance = 0;
        Rect tmp = dragRect;
        int offsetY = computeVerticalScrollOffset();
        int viewHeight = getHeight();
        int scrollHeight = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        int tempY = tmp.top;
        int bottomY = tempY + tmp.height();

        if ((tempY <= 0) && (offsetY > 0)) {
            distance = -scrollSpeed;
        } else if ((bottomY >= viewHeight) && ((offsetY + scrollHeight) < range)) {
            distance = scrollSpeed;
        } else {
            needScroll = false;
        }

        if (needScroll) {
            smoothScrollBy(distance, 0);
        }
        autoScrolling = needScroll;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Painted after the children so the floating image stays above every row.
        super.dispatchDraw(canvas);

        if (null != dragDrawable) {
            dragDrawable.draw(canvas);
        }
    }

    public final void cancelDrag() {
        // The row view is found before the ids are cleared, because the lookup needs dragItemId.
        View drag = findViewForItemId(dragItemId);

        if (dragging) {
            aboveItemId = -1;
            dragItemId = -1;
            belowItemId = -1;
            if (null != drag) {
                drag.setVisibility(View.VISIBLE);
            }
            dragDrawable = null;
            invalidate();
        }

        dragging = false;
        autoScrolling = false;
        activePointerId = -1;
    }

    public final void finishDrag() {
        View drag = findViewForItemId(dragItemId);

        if (dragging || dropPending) {
            dropPending = false;
            autoScrolling = false;
            activePointerId = -1;

            // While the list scrolls, the drop is only marked pending; the drag state is kept, so
            // a later call can finish it.
            if (scrollState != 0) {
                dropPending = true;
                return;
            }

            if (null != drag) {
                // Snaps the floating rect onto the dragged row's current top.
                dragRect.offsetTo(itemRect.left, drag.getTop());
            }

            int dropPos = -1;
            // dropPos stays -1 when the dragged row is off screen. onDrop is called only if a
            // listener is set, but the cleanup below runs in every case.
            if (null != dropListener) {
                View to = findViewForItemId(dragItemId);
                if (null != to) {
                    dropPos = getPositionForView(to);
                }
                dropListener.onDrop(this, dragFromPosition, dropPos);
            }

            aboveItemId = -1;
            dragItemId = -1;
            belowItemId = -1;
            if (null != drag) {
                drag.setVisibility(View.VISIBLE);
            }
            dragDrawable = null;
            dragging = false;
            // Leaves the list enabled once the drop completes.
            setEnabled(true);
            invalidate();

        } else {
            cancelDrag();
        }
    }

    /**
     * Takes the ids at the adapter positions one before and one after the row holding itemId.
     */
    public final void updateNeighborIds(long itemId) {
        View drag = findViewForItemId(itemId);
        int position = null == drag ? -1 : getPositionForView(drag);
        Adapter adapter = getAdapter();
        aboveItemId = adapter.getItemId(position - 1);
        belowItemId = adapter.getItemId(position + 1);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits so multi-touch events still match their action.
        switch (MotionEvent.ACTION_MASK & event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) event.getY();
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
                finishDrag();
                break;

            case MotionEvent.ACTION_MOVE:
                if (-1 == activePointerId) {
                    break;
                }
                // Reads the y of the tracked pointer, so a second finger does not move the drag.
                int index = event.findPointerIndex(activePointerId);
                lastY = (int) event.getY(index);
                int dragDist = lastY - downY;
                // While dragging, a move updates the floating rect, may swap rows and may
                // auto-scroll, then returns false without calling ListView so the list does not
                // scroll or select from this event.
                if (dragging) {
                    int t = itemRect.top + dragDist + dragOffset;
                    dragRect.offsetTo(itemRect.left, t);
                    dragDrawable.setBounds(dragRect);
                    invalidate();
                    updateDragPosition();
                    autoScrolling = false;
                    autoScroll();
                    return false;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // Finds the id of the lifted pointer; only lifting the active pointer ends the
                // drag.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointerId) {
                    finishDrag();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }

        // All other events, and moves outside a drag, reach the normal ListView handling.
        return super.onTouchEvent(event);
    }

    /**
     * Stores the id and pushes it into the current DragListAdapter, if there is one.
     */
    public void setDragItemLayoutId(int dragItemLayoutId) {
        this.dragItemLayoutId = dragItemLayoutId;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DragListAdapter) {
            ((DragListAdapter) adapter).layoutId = dragItemLayoutId;
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setOnDropListener(DragDropListener dropListener) {
        this.dropListener = dropListener;
    }

}
