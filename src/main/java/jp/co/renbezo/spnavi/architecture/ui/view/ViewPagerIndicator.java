/*
 * Row of page indicators for a ViewPager. setViewPager moves the shared page-change listener from
 * the old pager to the new one. It then rebuilds one inflated child per adapter page and marks the
 * current page as selected. Each child carries a click listener tied to its position, and the
 * static applyDisplayedPosition lets other classes run the private selection update.
 */
package jp.co.renbezo.spnavi.architecture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bridge.PageIndicatorClickListener;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.support.PageChangeForwarder;

public final class ViewPagerIndicator extends LinearLayout {
    public static final int DEFAULT_POSITION;
    public ViewPager viewPager;
    /**
     * One listener instance is reused, so removeOnPageChangeListener on the old pager finds the
     * same object that was added.
     */
    public final PageChangeForwarder pageListener = new PageChangeForwarder(this, 3);

    static {
        DEFAULT_POSITION = 0;
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public static final void applyDisplayedPosition(ViewPagerIndicator indicator, int position) {
        indicator.setDisplayedPosition(position);
    }

    /**
     * Selects only the child at position; a position outside 0..childCount-1 leaves every child
     * unselected.
     */
    private final void setDisplayedPosition(int position) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            getChildAt(index).setSelected(index == position);
        }
    }

    public final ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Passing null detaches the listener and clears every indicator view.
     */
    public final void setViewPager(ViewPager viewPager) {
        PageChangeForwarder listener = this.pageListener;
        if (viewPager == null) {
            ViewPager current = this.viewPager;
            if (current != null) {
                current.removeOnPageChangeListener(listener);
            }
        } else {
            ViewPager previous = this.viewPager;
            if (previous != null) {
                previous.removeOnPageChangeListener(listener);
            }
            viewPager.addOnPageChangeListener(listener);
        }
        this.viewPager = viewPager;
        // Children are rebuilt on each call, so a later change in the adapter's page count shows
        // only after setViewPager is called again.
        removeAllViews();
        ViewPager attached = this.viewPager;
        if (attached != null) {
            PagerAdapter adapter = attached.getAdapter();
            // A pager with no adapter leaves the row empty.
            if (adapter != null) {
                int count = adapter.getCount();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                int fallbackPosition = 0;
                // One indicator view per page; tapping it selects that page.
                for (int position = 0; position < count; position++) {
                    // With attachToRoot false, this parent's layout params are applied but the
                    // view is added explicitly by addView below.
                    View view = inflater.inflate(R.layout.viewpager_indicator, this, false);
                    if (view != null) {
                        view.setOnClickListener(new PageIndicatorClickListener(this, position));
                    } else {
                        view = null;
                    }
                    addView(view);
                }
                ViewPager pager = this.viewPager;
                setDisplayedPosition(pager != null ? pager.getCurrentItem() : fallbackPosition);
            }
        }
    }
}
