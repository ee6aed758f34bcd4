package app.support;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import jp.co.renbezo.spnavi.ui.custom.TextPager;

/**
 * Page transformer of a TextPager (the owner): the page in the middle is drawn at full size and
 * opacity, and a page fades and shrinks towards the pager's nonPrimaryAlpha and nonPrimaryScale
 * as it moves one page away from the middle.
 */
public final class CollaboErrorAdapter implements ViewPager.PageTransformer {
    public final Object owner;

    public CollaboErrorAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public void transformPage(View page, float position) {
        TextPager pager = (TextPager) owner;
        // 0 for the middle page, 1 for a page one step (or more) away.
        float away = Math.min(1f, Math.abs(position));
        float alpha = 1f - (1f - pager.nonPrimaryAlpha) * away;
        float scale = 1f - (1f - pager.nonPrimaryScale) * away;
        page.setAlpha(alpha);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
