/*
 * Measures a FrameLayout so that its content box inside the padding keeps a fixed width-to-height
 * ratio, which comes from XML or from setAspectRatio. onMeasure fits the largest box of that ratio
 * into the offered space and passes exact specs to FrameLayout. A ratio of 0, or specs unspecified
 * on both axes, falls back to normal measuring. setAspectRatio accepts only positive values that
 * differ from the current one, and requests a new layout.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import jp.co.renbezo.spnavi.R;

public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height; 1 when no attributes are given or the attribute is absent.
     */
    public float aspectRatio;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (null == attrs) {
            aspectRatio = 1f;
        } else {
            // Reads index 0 of the AspectRatioFrameLayout styleable with 1 as the default, then
            // recycles the TypedArray.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
            aspectRatio = ta.getFloat(0, 1f);
            ta.recycle();
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (0f == aspectRatio) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            // When neither axis is constrained there is no space to fit, so plain FrameLayout
            // measuring is used.
            boolean unspecified = (MeasureSpec.UNSPECIFIED == widthSpecMode) && (MeasureSpec.UNSPECIFIED == heightSpecMode);
            if (unspecified) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int paddingW = getPaddingLeft() + getPaddingRight();
                int paddingH = getPaddingTop() + getPaddingBottom();
                // Padding is taken off here so the ratio applies to the content area alone, and it
                // is added back before the final specs are built.
                int lineW = MeasureSpec.getSize(widthMeasureSpec) - paddingW;
                int lineH = MeasureSpec.getSize(heightMeasureSpec) - paddingH;
                int w, h;
                // Content 400x300 at ratio 2: 400 > 600 is false, so the width wins and the box is
                // 400x200. At ratio 1: 400 > 300, so the height wins and the box is 300x300. An
                // unspecified width sizes from the height; otherwise a height of 0 or less sizes
                // from the width.
                if (MeasureSpec.UNSPECIFIED == widthSpecMode) {
                    h = lineH;
                    // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
                    // sizes, e.g. 301 × 1.5 = 451.5, which gives 452.
                    w = (int) (0.5f + (h * aspectRatio));
                } else if (0 < lineH) {
                    if (lineW > (aspectRatio * lineH)) {
                        h = lineH;
                        w = (int) (0.5f + (h * aspectRatio));
                    } else {
                        w = lineW;
                        h = (int) (0.5f + (w / aspectRatio));
                    }
                } else {
                    w = lineW;
                    h = (int) (0.5f + (w / aspectRatio));
                }
                // Padding is restored so the EXACTLY specs cover the whole view, not just the
                // content.
                w += paddingW;
                h += paddingH;
                super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
    }

    public void setAspectRatio(float ratio) {
        // Zero and negative ratios are rejected, and an unchanged ratio is ignored to avoid an
        // extra layout pass.
        if ((0f < ratio) && (aspectRatio != ratio)) {
            aspectRatio = ratio;
            requestLayout();
        }
    }
}
