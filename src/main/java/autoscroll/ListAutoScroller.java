package autoscroll;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolls a list while a drag is held near its top or bottom edge; each animation frame is one
 * run of TaskDispatcher kind 10 on targetView.
 */
public final class ListAutoScroller {
    public final ListView listView;
    public final View targetView;
    public final RampScroller scroller = new RampScroller();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public ListAutoScroller(ListView listView) {
        this.listView = listView;
        this.targetView = listView;
    }

    /** True while the list can still move in the scroll direction. */
    public boolean shouldAnimate() {
        float velocity = scroller.targetVelocityY;
        int direction = velocity > 0 ? 1 : (velocity < 0 ? -1 : 0);
        return direction != 0 && listView.canScrollList(direction);
    }
}
