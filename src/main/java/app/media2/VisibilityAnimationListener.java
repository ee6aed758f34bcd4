/*
 * Animation listener that hides a view when its animation ends, used by hideWithAnimation. The
 * view's tag decides the outcome: only a Boolean false set the view GONE. All three callbacks then
 * go on to the optional AnimationCallback.
 */
package app.media2;

import android.view.View;
import android.view.animation.Animation;

import app.ui.AnimationCallback;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final Animation.AnimationListener listener;
    public final View view;

    public VisibilityAnimationListener(AnimationCallback listener, View view) {
        // An AnimationCallback is stored as an Animation.AnimationListener, which compiles only if
        // it is a subtype of that interface.
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (listener != null) listener.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The tag is read at the end rather than at construction, so a show call made during the
        // animation (tag true) stops the hide. A null or non-Boolean tag leaves visibility
        // unchanged.
        Object tag = view.getTag();

        if (tag instanceof Boolean) {
            Boolean visibility = (Boolean) tag;

            if (!visibility) {
                view.setVisibility(View.GONE);
            }
        }

        if (listener != null) listener.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (listener != null) listener.onAnimationRepeat(animation);
    }
}
