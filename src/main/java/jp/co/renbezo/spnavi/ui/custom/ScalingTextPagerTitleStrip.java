/*
 * Shrinks the left and right page titles of a PagerTitleStrip relative to the centre one, scaling
 * each TextView by how far it sits from its centred position. The constructor binds the three
 * children, onAttachedToWindow and onDetachedFromWindow add and remove this object as their
 * layout-change listener, and onLayoutChange turns each child's left edge into a scale between
 * nonPrimaryTextScale and 1. onMeasure sizes the children and the strip, while the empty onDraw
 * leaves the background and children to the framework.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewpager.widget.PagerTitleStrip;

/**
 * スケーリングされる真ん中のTextView
 */
public class ScalingTextPagerTitleStrip extends PagerTitleStrip implements View.OnLayoutChangeListener {

    /**
     * 左TextView
     */
    public final TextView leftView;

    /**
     * 真ん中のTextView
     */
    public final TextView centerView;

    /**
     * 右TextView
     */
    public final TextView rightView;

    /**
     * スクロール時の位置によるTextViewの拡大・縮小率
     */
    public float nonPrimaryTextScale = 0.7F;

    /**
     *     <p>コンストラクタ</p>
     *
     * @param context The context this view is running in
     * @param attrs   AttributeSet parsed from XML inflation
     */
    public ScalingTextPagerTitleStrip(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        // After super runs exactly three children must exist; the casts take them as TextViews in
        // order left, centre, right.
        super(context, attrs);
        if (3 != getChildCount()) {
            throw new IllegalStateException("Child View Count must be 3.");
        }
        leftView = (TextView) getChildAt(0);
        centerView = (TextView) getChildAt(1);
        rightView = (TextView) getChildAt(2);
    }


    /**
     * スクロール時の位置によるTextViewの拡大・縮小率の取得
     *
     * @return スクロール時の位置によるTextViewの拡大・縮小率
     */
    public float getTextScale() {
        return nonPrimaryTextScale;
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listening on every title lets its scale follow each change of its bounds;
        // onDetachedFromWindow removes the same three registrations.
        leftView.addOnLayoutChangeListener(this);
        centerView.addOnLayoutChangeListener(this);
        rightView.addOnLayoutChangeListener(this);

        // Requests a layout pass now that the listeners are in place.
        this.requestLayout();
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        leftView.removeOnLayoutChangeListener(this);
        centerView.removeOnLayoutChangeListener(this);
        rightView.removeOnLayoutChangeListener(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void onDraw(@NonNull final Canvas canvas) {
    }

    /**
     * 各TextViewのサイズ変更指示
     *
     * @param v       各TextView
     * @param left    子Viewの左端位置（絶対値）
     * @param top     子Viewの上端位置（絶対値）
     * @param right   子Viewの右端位置（絶対値）
     * @param bottom  子Viewの下端位置（絶対値）
     * @param oldLeft 子Viewの左端位置（絶対値）
     * @param oldTop  子Viewの上端位置（絶対値）
     * @param oldRight 子Viewの右端位置（絶対値）
     * @param oldBottom 子Viewの下端位置（絶対値）
     */
    @Override
    public final void onLayoutChange(@NonNull final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // 真ん中を100%とし、左・右の0%までの長さ算出
        final float offset = ((float) getWidth() - v.getWidth()) / 2f;
        // スクロール割合
        float original;
        // offset is the left position at which this title would be centred. Left of it the ratio
        // rises from 0 at the strip's edge to 1 at the centre; right of it the ratio falls back to
        // 0 when left reaches 2*offset, the title flush with the right edge.
        if (left < offset) {
            original = left / offset;
        } else {
            original = (left - offset) / offset;
            original = 1f - original;
        }
        // The clamped ratio maps linearly onto nonPrimaryTextScale..1. Example: strip 1000, title
        // 200, so offset 400; left 200 gives 0.5 and scale 0.85 with the default 0.7, left 400
        // gives 1, left 800 gives 0.7.
        original = Math.max(0f, Math.min(1f, original));
        original = original * (1f - nonPrimaryTextScale) + nonPrimaryTextScale;

        // get setScaleX/Y. default 1.0f.
        // 横幅Ｘ縦幅Ｙを指定された拡大・縮小率に指定
        v.setScaleX(original);
        v.setScaleY(original);
    }

    /**
     * 各TextViewのレイアウト指示
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact width is required; any other mode throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("Must measure with an exact width");
        }

        // Despite its name, minHeightSpec is AT_MOST, so children may be as tall as the available
        // height but no taller.
        final int minHeightSpec = MeasureSpec.AT_MOST;
        // 縦幅最小取得
        final int minHeight = getMinHeight2();
        final int vertPadding = getPaddingTop() + getPaddingBottom();
        // 横幅基準以下
        // 画面横幅80%以下
        final int childWidthSize = (int) (widthSize * 0.8f);
        // Each title may be at most 80% of the strip width, e.g. 800 of 1000 pixels; Math.max
        // turns a negative size into 0.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidthSize), MeasureSpec.AT_MOST);
        // 縦幅基準以下
        // 親の縦幅-TitleStripののpadding
        final int childHeightSize = heightSize - vertPadding;
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeightSize), minHeightSpec);
        // 各TextViewをwrap_contentと同様のサイズに
        leftView.measure(childWidthSpec, childHeightSpec);
        centerView.measure(childWidthSpec, childHeightSpec);
        rightView.measure(childWidthSpec, childHeightSpec);
        // 縦幅が固定の場合
        if (heightMode == MeasureSpec.EXACTLY) {
            // TitleStrip縦幅設定
            setMeasuredDimension(widthSize, heightSize);
        } else {
            // 縦幅が固定でない場合
            // TitleStrip縦幅設定
            final int textHeight = centerView.getMeasuredHeight() + vertPadding;
            // Without an exact height the strip takes the centre title's height plus padding, or
            // the background's intrinsic height if larger: a 40-pixel title with 8+8 padding gives
            // 56.
            setMeasuredDimension(widthSize, Math.max(minHeight, textHeight));
        }
    }

    /**
     * get minimum height
     *
     * @return 最小縦幅
     */
    private int getMinHeight2() {
        final Drawable bg = getBackground();
        // getIntrinsicHeight returns -1 for drawables without an intrinsic size, so the text
        // height then wins in onMeasure.
        return bg != null ? bg.getIntrinsicHeight() : 0;
    }

    /**
     * 拡大縮小指定
     *
     * @param scale 拡大・縮小比率
     */
    public void setNonPrimaryTextScale(final float scale) {
        nonPrimaryTextScale = scale;
        // No range check: 1 leaves every title full size, while 0 shrinks a title at the edge to
        // nothing; the layout request lets titles be laid out again.
        requestLayout();
    }
}
