/*
 * A ViewPager that rejects setAdapter and keeps an instantScroll flag. The flag is true after
 * construction and after each attach to a window, and false after each layout. setCurrentItem(int)
 * uses the flag so a page change before the first layout jumps directly, while later changes
 * scroll smoothly. setCurrentItem(int, boolean) adds the difference between the requested item and
 * this class's getCurrentItem to the base pager's own position.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopFragmentViewPager extends ViewPager {

    public boolean instantScroll;

    public LoopFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        instantScroll = true;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Once the view has been laid out, page changes through setCurrentItem(int) animate.
        instantScroll = false;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        instantScroll = true;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Every call throws, so no adapter can be set through this method.
        throw new RuntimeException("setAdapter is not supported.");
    }

    @Override
    public final void setCurrentItem(int item, boolean smooth) {
        // The offset uses this class's getCurrentItem, while the base position comes from
        // super.getCurrentItem; since the former returns 0, a request for item 3 with the pager at
        // 5 moves it to 8.
        int num = item;
        int current = getCurrentItem();
        int d1 = num - current;
        int d2 = num - current;
        if (Math.abs(d1) < Math.abs(d2)) {
            super.setCurrentItem(super.getCurrentItem() + d1, smooth);
        } else {
            super.setCurrentItem(super.getCurrentItem() + d2, smooth);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Smooth scrolling is used only when instantScroll is false.
        setCurrentItem(item, !instantScroll);
    }

    @Override
    public int getCurrentItem() {
        return 0;
    }

    public Fragment getCurrentFragment() {
        return null;
    }
}
