/*
 * Stand-in for the state of RecyclerView's fast scroller (androidx.recyclerview.widget.FastScroller,
 * package-private in recyclerview 1.2.1, so no public API holds it): the sizes and thumb
 * positions its scroll-position update computes, and its visibility state.
 */
package stubs.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public final class FastScrollerState {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_DRAGGING = 2;

    public RecyclerView recyclerView;
    public int recyclerViewHeight;
    public int recyclerViewWidth;
    public int scrollbarMinimumRange;
    public boolean needVerticalScrollbar;
    public boolean needHorizontalScrollbar;
    public int verticalThumbCenterY;
    public int verticalThumbHeight;
    public int horizontalThumbCenterX;
    public int horizontalThumbWidth;
    public int state = STATE_HIDDEN;

    /** Sets the visibility state and redraws the list so the scrollbar follows it. */
    public void setState(int state) {
        this.state = state;
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }
}
