package support;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.support.MarqueeMode;
import jp.co.renbezo.spnavi.ui.custom.MarqueeTextView;

/**
 * Posted by MarqueeTextView.restartMarquee: starts the scroll of the text row again. The row moves
 * left by the width of the primary copy (text plus gap), so the secondary copy ends where the
 * primary one started; each pass waits marqueeIntervalTime first and the passes repeat
 * marqueeRepeatLimit times (-1 for ever).
 */
public final class MarqueeRestarter implements Runnable {
    public final MarqueeTextView view;
    public final int kind;

    public MarqueeRestarter(MarqueeTextView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.container.clearAnimation();
        view.scrollTo(0, 0);
        int visibleWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int textWidth = (int) Math.ceil(view.primaryText.getPaint().measureText(String.valueOf(view.getText())));
        int distance = view.primaryText.getWidth();
        MarqueeMode mode = view.marqueeMode;
        if (mode == MarqueeMode.Never || distance <= 0 || visibleWidth <= 0
                || (mode == MarqueeMode.IfNeed && textWidth <= visibleWidth)
                || view.marqueeRepeatLimit == 0) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(0, -distance, 0, 0);
        float density = view.getResources().getDisplayMetrics().density;
        // About 30 dp a second.
        animation.setDuration(Math.max(1L, (long) (distance * 1000L / (30 * density))));
        animation.setStartOffset(view.marqueeIntervalTime);
        animation.setRepeatCount(view.marqueeRepeatLimit < 0 ? Animation.INFINITE : view.marqueeRepeatLimit - 1);
        animation.setRepeatMode(Animation.RESTART);
        view.container.startAnimation(animation);
    }
}
