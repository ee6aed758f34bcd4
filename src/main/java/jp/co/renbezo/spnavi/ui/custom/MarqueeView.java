/*
 * Draws one line of text at a horizontal offset that a separate scroll thread changes. startScroll
 * always stops any running thread first, resets loopCount and then starts a new thread, so only
 * one worker moves textOffset at a time. stopScroll sets stopRequested and interrupts the thread.
 * onMeasure sizes the view to one line of text, and onDraw paints the text at the current
 * textOffset.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.support.TaskDispatcher;

/**
 * Single-line text drawn moving leftwards. A worker thread (TaskDispatcher kind 0) lowers
 * textOffset by scrollStep about 24 times a second, from getScrollStart (the right edge) to
 * getScrollEnd (the text fully out on the left), loopLimit times (-1 = without end).
 */
public class MarqueeView extends View {
    public String text = "";
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int textOffset;
    public int scrollStep = 3;
    public int loopCount;
    public int loopLimit = -1;
    public boolean stopRequested;
    public Thread scrollThread;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size is 14 scaled pixels, so it follows the user's font-size setting.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF000000);
    }

    public static int getScrollStart(MarqueeView view) {
        return view.getWidth();
    }

    public static int getScrollEnd(MarqueeView view) {
        // The text's width is rounded up and negated: a width of 100.4 px gives -101, where the
        // text lies wholly left of x = 0.
        return -(int) Math.ceil(view.paint.measureText(view.text));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Starts scrolling from the right edge; a running scroll is stopped first. */
    public void startScroll() {
        stopScroll();
        loopCount = 0;
        scrollThread = new Thread(new TaskDispatcher(this, 0), "Marquee");
        scrollThread.start();
    }

    public void stopScroll() {
        Thread thread = scrollThread;
        if (thread != null && thread.isAlive()) {
            stopRequested = true;
            thread.interrupt();
        }
        // The field is cleared even when the thread has already ended.
        scrollThread = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps no scroll thread running for a view that is off screen.
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // For example, ascent -13 and descent 3.5 give 17 plus the padding. The width comes from
        // the measure spec.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so subtracting it puts the top of the glyphs at the top padding.
        float baseline = getPaddingTop() - paint.getFontMetrics().ascent;
        canvas.drawText(text, textOffset, baseline, paint);
    }
}
