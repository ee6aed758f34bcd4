package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.support.CollaboErrorAdapter;

import app.support.PageChangeForwarder;
import app.support.TextPagerAdapter;

public class TextPager extends ViewPager {
    /**
     * Height of the underline.
     */
    public int underlineHeight;

    /**
     * Color of the underline.
     */
    public int underlineColor;

    public float textSize;

    /**
     * 文字色
     */
    public int textColor;

    public final int verticalPadding;

    public final int sidePadding;

    public final int horizontalPadding;

    public final int tabSpacing;

    public float nonPrimaryAlpha;

    /**
     * 非選択中のスケール
     */
    public float nonPrimaryScale;

    /**
     * TextPagerAdapter
     */
    public TextPagerAdapter pagerAdapter;

    /**
     * for loopable
     */
    public int startPosition;

    /**
     * true from attaching until the next layout; smooth scroll is skipped meanwhile.
     */
    public boolean layoutPending;

    /**
     * setOnPageChangeListenerで設定されたリスナー
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * if true, the TextPager will loop on both ends.
     */
    public boolean loopable;

    /**
     * タップ有効を有効にする
     */
    public boolean tapEnabled;

    /**
     * 横幅padding
     */
    public final float paddingDivisor = 3f;

    /**
     * Constructor
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    public TextPager(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // This stays true until the first onLayout. Meanwhile setCurrentItem(int) jumps instead of
        // smooth scrolling.
        this.layoutPending = true;
        this.startPosition = 0;

        final DisplayMetrics res = getContext().getResources().getDisplayMetrics();
        final float density = res.density;

        nonPrimaryAlpha = 0.5f;
        nonPrimaryScale = 0.7f;
        this.loopable = false;
        this.tapEnabled = true;
        final float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, res);
        this.textSize = minTextSize;
        textColor = Color.WHITE;
        // These are density-scaled pixels. At density 3 the underline is 6, the horizontal padding
        // 24 and the tab spacing 12.
        final int ulHeight = (int) (2.0f * density);
        underlineHeight = ulHeight;
        underlineColor = Color.WHITE;
        horizontalPadding = (int) (8f * density);
        verticalPadding = (int) (0f * density);
        sidePadding = horizontalPadding;
        tabSpacing = (int) (4f * density);

        // The third argument is the layer type used for pages while they are transformed.
        setPageTransformer(false, new CollaboErrorAdapter((Object) this), View.LAYER_TYPE_HARDWARE);

        // The overridden setOnPageChangeListener only stores the listener, so this super
        // registration is never replaced.
        super.setOnPageChangeListener(new PageChangeForwarder(this, 0));

        // super.getAdapter is used because the override throws.
        if (super.getAdapter() == null) {
            pagerAdapter = new TextPagerAdapter(this, context);
            super.setAdapter(pagerAdapter);
        }

        // for margin.
        super.setClipToPadding(false);

        // keep up to 3 pages on each side.
        super.setOffscreenPageLimit(3);
    }

    /**
     * current item of the underlying ViewPager
     *
     * @return raw current item
     */
    private int getCurrentItemInner() {
        return super.getCurrentItem();
    }

    /**
     * raw current item
     *
     * @param thisObj TextPager
     * @return raw current item
     */
    public static int getRawCurrentItem(@NonNull final TextPager thisObj) {
        // This exposes the raw position, which in loop mode is not reduced by the item count.
        return thisObj.getCurrentItemInner();
    }

    /**
     * Scroll to previous page.
     * setCurrentItem(int, boolean) is overridden to support loopable.
     */
    public final void scrollToPreviousPage() {
        if (loopable) {
            // In loop mode this steps the raw position, bypassing the modulo in setCurrentItem.
            super.setCurrentItem(getCurrentItemInner() - 1, true);
        } else {
            if (getCurrentItem() > 0) {
                setCurrentItem(getCurrentItem() - 1, true);
            }
        }
    }

    /**
     * update start position.
     */
    public final void updateLoopOffset() {
        if (loopable) {
            // virtual previous. count * 0.5
            if (TextPagerAdapter.itemCount(pagerAdapter) != 0) {
                // This is the largest multiple of the item count not above half the adapter count,
                // so the start shows item 0. Example: 1000 and 3 give 498.
                final int size = pagerAdapter.getCount() / 2 / TextPagerAdapter.itemCount(pagerAdapter);
                startPosition = size * TextPagerAdapter.itemCount(pagerAdapter);
            }
        } else {
            startPosition = 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final PagerAdapter getAdapter() {
        // Use getItems, getCount or pagerAdapter instead. This override always throws.
        throw new IllegalArgumentException("Disabled");
    }

    /**
     * get Count
     *
     * @return count
     */
    public int getCount() {
        // This is the number of items, not the adapter's page count.
        return pagerAdapter == null ? 0 : pagerAdapter.items.size();
    }

    /**
     * for getCurrentItem
     *
     * @return current item index. if loopable, item index is within count.
     */
    @Override
    public int getCurrentItem() {
        if (loopable) {
            if (pagerAdapter != null && TextPagerAdapter.itemCount(pagerAdapter) > 0) {
                // get index. within count.
                return getCurrentItemInner() % TextPagerAdapter.itemCount(pagerAdapter);
            }
            // same as super config.
            return getCurrentItemInner();
        } else {
            // same as super config.
            return getCurrentItemInner();
        }
    }

    /**
     * get Items
     *
     * @return item list
     */
    public List<String> getItems() {
        // A copy is returned, so changes to it do not reach the adapter.
        return pagerAdapter == null ? new ArrayList<String>() : new ArrayList<>(pagerAdapter.items);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        layoutPending = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        layoutPending = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            // Each side gets a third of the width, leaving the middle third for the primary page.
            // Example: 1080 gives 360.
            super.setPadding((int) (widthSize / paddingDivisor), 0, (int) (widthSize / paddingDivisor), 0);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onRestoreInstanceState(@NonNull final Parcelable state) {

        // restore state
        final Bundle bundle = (Bundle) state;
        // state must be the Bundle built by onSaveInstanceState, and the keys must match.
        loopable = bundle.getBoolean("LOOPABLE");
        super.onRestoreInstanceState(bundle.getParcelable("Parent"));

    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public final Parcelable onSaveInstanceState() {

        // save state
        final Bundle bundle = new Bundle();
        bundle.putParcelable("Parent", super.onSaveInstanceState());
        bundle.putBoolean("LOOPABLE", loopable);

        return bundle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final void setAdapter(@NonNull final PagerAdapter adapter) {
        // The adapter is fixed in the constructor. This override always throws.
        throw new IllegalArgumentException("Disabled");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCurrentItem(final int item) {
        if (loopable) {
            if (pagerAdapter != null && TextPagerAdapter.itemCount(pagerAdapter) > 0) {
                final int index = item % TextPagerAdapter.itemCount(pagerAdapter);
                final int currentItem = getCurrentItem();
                final int itemCount = TextPagerAdapter.itemCount(pagerAdapter);
                // forward
                final int forward = index - currentItem;
                // backward
                final int backward = index + itemCount - currentItem;
                if (Math.abs(forward) < Math.abs(backward)) {
                    // The one that can move forward with a shorter distance of a relative travel is made the destination.
                    // layoutPendingがtrueの場合はsmooth scrollさせない
                    super.setCurrentItem(getCurrentItemInner() + forward, !layoutPending);
                } else {
                    // The one that can move backward with a shorter distance of a relative travel is made the destination.
                    // layoutPendingがtrueの場合はsmooth scrollさせない
                    super.setCurrentItem(getCurrentItemInner() + backward, !layoutPending);
                }
            } else {
                // In loop mode with no items the raw position is set directly.
                super.setCurrentItem(item, false);
            }
        } else {
            super.setCurrentItem(item, !layoutPending);
        }
    }

    /**
     * Set loopable flag.
     *
     * @param loopable true: if loopable, index 0 & max is joint. false: not loopable. (default)
     */
    public void setLoopable(final boolean loopable) {
        this.loopable = loopable;

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // updateLoopOffset reads pagerAdapter.getCount(), so it runs after the first notify. The
        // view then jumps without animation to item 0.
        updateLoopOffset();
        super.setCurrentItem(startPosition, false);

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set nonPrimaryAlpha. ex: 1.0
     *
     * @param nonPrimaryAlpha to nonPrimaryAlpha
     */
    public void setNonPrimaryAlpha(final float nonPrimaryAlpha) {
        this.nonPrimaryAlpha = nonPrimaryAlpha;

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * set non primary scale
     *
     * @param nonPrimaryScale scale.
     */
    public void setNonPrimaryScale(final float nonPrimaryScale) {
        this.nonPrimaryScale = nonPrimaryScale;

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        // PageChangeForwarder is registered with super in the constructor.
        pageChangeListener = listener;
    }

    /**
     * set Items
     *
     * @param items scrollable items
     */
    public void setItems(@NonNull final List<String> items) {
        // pagerAdapter must be non-null here. The contents are copied, and the position resets to
        // startPosition.
        pagerAdapter.items.clear();
        for (final String item : items) {
            pagerAdapter.items.add(item);
        }
        pagerAdapter.notifyDataSetChanged();

        updateLoopOffset();
        super.setCurrentItem(startPosition, false);

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * set Items
     *
     * @param items scrollable item's strings.
     */
    public void setItems(@NonNull final String[] items) {
        // This matches the List overload: items are copied and the position resets to
        // startPosition without animation.
        pagerAdapter.items.clear();
        for (final String item : items) {
            pagerAdapter.items.add(item);
        }
        pagerAdapter.notifyDataSetChanged();

        updateLoopOffset();
        super.setCurrentItem(startPosition, false);

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * タップ有効を設定する（アダプター）
     *
     * @param enabled タップ有効フラグ
     */
    public void setTapEnabled(final boolean enabled) {
        this.tapEnabled = enabled;
    }

    /**
     * set text color
     *
     * @param color text color
     */
    public void setTextColor(final int color) {
        this.textColor = color;
    }

    /**
     * set text size
     *
     * @param size text size
     */
    public void setTextSize(final float size) {
        // size is in sp. Example: 16 at a scale of 2 gives 32 pixels.
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getContext().getResources().getDisplayMetrics());
    }

    /**
     * set underline color
     *
     * @param color underline color
     */
    public void setUnderlineColor(final int color) {
        underlineColor = color;
    }

    /**
     * set underline height
     *
     * @param height underline height
     */
    public void setUnderlineHeight(final int height) {
        underlineHeight = height;
    }

    /**
     * Always scrolls smoothly.
     */
    @Override
    public final void setCurrentItem(final int item, final boolean smoothScroll) {
        // The smoothScroll argument is ignored; every path passes true.
        if (loopable) {
            if (pagerAdapter != null && pagerAdapter.items.size() > 0) {
                final int index = item % pagerAdapter.items.size();
                final int currentItem = getCurrentItem();
                final int itemCount = pagerAdapter.items.size();
                // forward
                final int forward = index - currentItem;
                // backward
                final int backward = index + itemCount - currentItem;
                if (Math.abs(forward) < Math.abs(backward)) {
                    // The one that can move forward with a shorter distance of a relative travel is made the destination.
                    super.setCurrentItem(getCurrentItemInner() + forward, true);
                } else {
                    // The one that can move backward with a shorter distance of a relative travel is made the destination.
                    super.setCurrentItem(getCurrentItemInner() + backward, true);
                }
            } else {
                super.setCurrentItem(item, true);
            }
        } else {
            super.setCurrentItem(item, true);
        }
    }

    /**
     * Scroll to next page.
     * setCurrentItem(int, boolean) is overridden to support loopable.
     */
    public final void scrollToNextPage() {
        if (loopable) {
            super.setCurrentItem(getCurrentItemInner() + 1, true);
        } else {
            // The upper bound uses the adapter's page count.
            if (pagerAdapter != null && getCurrentItem() < pagerAdapter.getCount() - 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
        }
    }
}
