/*
 * Handles a click by moving the indicator's ViewPager to a fixed page with smooth scrolling.
 * Nothing happens if no pager is attached at that moment.
 */
package app.bridge;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import jp.co.renbezo.spnavi.architecture.ui.view.ViewPagerIndicator;

public final class PageIndicatorClickListener implements View.OnClickListener {
    public final ViewPagerIndicator indicator;
    public final int pageIndex;

    public PageIndicatorClickListener(final ViewPagerIndicator indicator, final int pageIndex) {
        this.indicator = indicator;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(final View v) {
        // The pager is read at click time rather than in the constructor, so a pager attached
        // after this listener was built is still used.
        final ViewPager viewPager = this.indicator.viewPager;
        if (viewPager != null) {
            viewPager.setCurrentItem(this.pageIndex, true);
        }
    }
}
