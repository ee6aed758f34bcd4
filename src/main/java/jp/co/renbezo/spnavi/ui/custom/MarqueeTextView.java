/*
 * Shows one line of text in a horizontal scroll view as two identical single-line copies placed
 * side by side in a horizontal container, with matching text, size and colour. Most setters that
 * change text, size, mode or repeat limit, and any layout pass that changes the view's bounds,
 * call restartMarquee. That method clears the container's animation and posts a MarqueeRestarter
 * for the container to run later. The constructor builds the child views first, then applies the
 * styled attributes. Touch and generic motion events return false, and measuring sizes the view
 * from the second copy.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.renbezo.spnavi.R;

import app.support.MarqueeMode;
import support.MarqueeRestarter;

/**
 * Holds both copies inside one container, so scrolling this view moves the two copies together.
 */
public class MarqueeTextView extends HorizontalScrollView {

    public final LinearLayout container;
    public final TextView    primaryText;
    public final TextView    secondaryText;

    /**
     * The setter turns any negative limit into -1, so -1 is the only negative value this field
     * holds through the setter.
     */
    public int   marqueeRepeatLimit    = -1;
    /**
     * Changing this through its setter does not restart the marquee; other code reads it through
     * the getter.
     */
    public long  marqueeIntervalTime   = 3000;
    public MarqueeMode marqueeMode = MarqueeMode.IfNeed;

    public MarqueeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);

        super.setClipChildren(true);
        super.setClipToPadding(true);
        super.setFocusable(false);
        super.setFocusableInTouchMode(false);

        // Any layer set here applies to the whole view, including both text copies.
        super.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        container = new LinearLayout(context);
        container.setFocusable(false);
        container.setFocusableInTouchMode(false);
        container.setOrientation(LinearLayout.HORIZONTAL);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        primaryText = new TextView(context);
        primaryText.setFocusable(false);
        primaryText.setFocusableInTouchMode(false);
        primaryText.setSingleLine();
        // Leaves a gap after the first copy before the second one starts; at density 2.0 the gap
        // is 200 px.
        primaryText.setPadding(0, 0, (int) (100 * displayMetrics.density), 0);

        secondaryText = new TextView(context);
        secondaryText.setFocusable(false);
        secondaryText.setFocusableInTouchMode(false);
        secondaryText.setSingleLine();

        container.addView(primaryText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        container.addView(secondaryText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // WRAP_CONTENT lets the container grow wider than the visible area, which gives the scroll
        // view room to scroll.
        addView(container, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Attributes are read by index and must all be read before recycle at the end of the
        // constructor.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);

        final String text = typedArray.getString(2);
        if (text != null) {
            setText(text);
        }

        // A missing or zero size leaves the TextView defaults in place, and no restart is posted
        // for it.
        final int textSize = typedArray.getDimensionPixelSize(4, 0);
        if (0 < textSize) {
            primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            restartMarquee();
        }

        // With no colour attribute, both copies are white.
        setTextColor(typedArray.getColor(3, Color.WHITE));

        // Finds the enum constant whose value field matches the attribute, with a default of 1. If
        // none matches, mode stays null, setMarqueeMode ignores it, and the field keeps IfNeed.
        final int value = typedArray.getInt(0, 1);
        MarqueeMode mode = null;
        for (final MarqueeMode item : MarqueeMode.values()) {
            if (item.value == value) {
                mode = item;
                break;
            }
        }
        setMarqueeMode(mode);

        typedArray.recycle();
    }

    public final ColorStateList getTextColors() {
        return primaryText.getTextColors();
    }

    /**
     * Posting defers the restart to the container's message queue, so it runs after the current
     * call finishes. Repeated calls each post a new restarter.
     */
    public final void restartMarquee() {
        container.clearAnimation();
        container.post(new MarqueeRestarter(this, 23));
    }

    public MarqueeMode getMarqueeCondition() {
        return marqueeMode;
    }

    public long getMarqueeIntervalTime() {
        return marqueeIntervalTime;
    }

    public int getMarqueeRepeatLimit() {
        return marqueeRepeatLimit;
    }

    public CharSequence getText() {
        return primaryText.getText();
    }

    public float getTextSize() {
        return primaryText.getTextSize();
    }

    /**
     * Returning false leaves generic motion events such as mouse scroll unhandled.
     */
    @Override
    public final boolean onGenericMotionEvent(final MotionEvent ev) {
        return false;
    }

    /**
     * Makes the first copy at least as wide as the inner width, so the second copy starts past the
     * visible area when the scroll position is zero. For example, a width of 400 with 10 px
     * padding on each side gives a minimum width of 380.
     */
    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            primaryText.setMinWidth(right - left - getPaddingLeft() - getPaddingRight());
            restartMarquee();
        }
    }

    /**
     * super measures the children first; without an EXACTLY spec, the size then comes from the
     * second copy plus padding. For example, with AT_MOST 300, padding 8+8 and a copy 200 wide,
     * the width is min(216, 300), which is 216.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMeasureMode != MeasureSpec.EXACTLY) {
            final int desiredWidth = getPaddingLeft() + secondaryText.getMeasuredWidth() + getPaddingRight();
            width = widthMeasureMode == MeasureSpec.AT_MOST ? Math.min(desiredWidth, width) : desiredWidth;
        }

        final int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMeasureMode != MeasureSpec.EXACTLY) {
            final int desiredHeight = getPaddingTop() + secondaryText.getMeasuredHeight() + getPaddingBottom();
            height = heightMeasureMode == MeasureSpec.AT_MOST ? Math.min(desiredHeight, height) : desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Returning false means the user cannot drag the text; only code moves it.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {
        return false;
    }

    /**
     * Negative values are clamped to 0.
     */
    public void setMarqueeIntervalTime(long intervalTime) {
        if (intervalTime < 0) {
            intervalTime = 0;
        }
        if (marqueeIntervalTime != intervalTime) {
            marqueeIntervalTime = intervalTime;
        }
    }

    /**
     * A null mode or the same mode is ignored without a restart.
     */
    public void setMarqueeMode(final MarqueeMode mode) {
        if (mode != null && marqueeMode != mode) {
            marqueeMode = mode;
            restartMarquee();
        }
    }

    /**
     * Because every negative becomes -1, setting -5 while the limit is already -1 changes nothing
     * and posts no restart.
     */
    public void setMarqueeRepeatLimit(int limit) {
        if (limit < 0) {
            limit = -1;
        }
        if (marqueeRepeatLimit != limit) {
            marqueeRepeatLimit = limit;
            restartMarquee();
        }
    }

    /**
     * Both copies must get the same text, since the second one continues the first when scrolling.
     */
    public void setText(final CharSequence text) {
        primaryText.setText(text);
        secondaryText.setText(text);
        restartMarquee();
    }

    public void setTextColor(final int color) {
        primaryText.setTextColor(color);
        secondaryText.setTextColor(color);
    }

    public void setTextColor(final ColorStateList colors) {
        primaryText.setTextColor(colors);
        secondaryText.setTextColor(colors);
    }

    /**
     * Interprets the size as sp. The constructor's attribute size is applied in px instead.
     */
    public void setTextSize(final float textSize) {
        primaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        restartMarquee();
    }
}
