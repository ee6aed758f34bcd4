package app.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * A screen that follows the pages of its pager (the tutorial pages, the arrangement pager of the
 * song detail): the pager's own page change callback.
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
