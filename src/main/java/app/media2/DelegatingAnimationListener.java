/*
 * Animation listener that forwards each callback to an optional wrapped listener and does nothing
 * when there is none, so callers such as animateView and showWithAnimation can pass null or no
 * listener.
 */
package app.media2;

import android.view.animation.Animation;

public final class DelegatingAnimationListener implements Animation.AnimationListener {
    /**
     * Null when built with the no-argument constructor or given null; each callback checks it
     * before forwarding.
     */
    public final Animation.AnimationListener listener;

        /* *
         * @param listener optional listener to delegate to
         */
    public DelegatingAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    public DelegatingAnimationListener() {
        this.listener = null;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (listener != null) {
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (listener != null) {
            listener.onAnimationEnd(animation);
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
        if (listener != null) {
            listener.onAnimationRepeat(animation);
        }
    }
}
