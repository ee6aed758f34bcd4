package app.widget;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter whose pages are removed by object alone: the position the pager passes is not
 * needed by the adapters built on it.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public abstract void destroyItem(ViewGroup container, Object object);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem(container, object);
    }
}
