/*
 * Bases the pull-to-refresh decision on a ListView given through setTargetListView:
 * canChildScrollUp reports whether that list can still scroll up, which holds the refresh gesture
 * back until the list is at its top, and the list must be set before the layout first asks.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TestSwipeRefreshLayout extends SwipeRefreshLayout {

    public ListView targetListView;

    public TestSwipeRefreshLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean canChildScrollUp() {
        return targetListView.canScrollVertically(-1);
    }

    public void setTargetListView(final ListView targetListView) {
        this.targetListView = targetListView;
    }
}
