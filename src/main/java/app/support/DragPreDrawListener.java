package app.support;

import android.view.View;
import android.view.ViewTreeObserver;

import jp.co.renbezo.spnavi.ui.custom.DragListView;

/**
 * Runs once, after a DragListView swapped two rows and laid out the changed adapter: the row that
 * was swapped with the dragged one slides from its old top to its new place.
 */
public final class DragPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final DragListView listView;
    public final ViewTreeObserver observer;
    public final long switchItemId;
    public final int dragDistance;
    public final int switchViewStartTop;

    public DragPreDrawListener(DragListView listView, ViewTreeObserver observer, long switchItemId,
                               int dragDistance, int switchViewStartTop) {
        this.listView = listView;
        this.observer = observer;
        this.switchItemId = switchItemId;
        this.dragDistance = dragDistance;
        this.switchViewStartTop = switchViewStartTop;
    }

    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else {
            listView.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // the travel up to the swap stays in the dragged row's offset, as downY restarts there
        listView.dragOffset += dragDistance;
        View switchView = listView.findViewForItemId(switchItemId);
        if (switchView != null) {
            int delta = switchViewStartTop - switchView.getTop();
            switchView.setTranslationY(delta);
            switchView.animate().translationY(0).setDuration(150L).start();
        }
        return true;
    }
}
