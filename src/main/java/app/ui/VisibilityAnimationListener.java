/*
 * Hides a view when an animation ends, but only if the view's tag is Boolean false; a true,
 * missing or non-Boolean tag leaves it as it is.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    // kind 0: target is a WebPageFragment; otherwise target is the View to hide.
    public final Object target;
    public final int kind;

    public VisibilityAnimationListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Kind 0 reads the fragment's downloadFab when the animation ends, so it uses whichever
        // button the fragment holds at that moment.
        switch (this.kind) {
            case 0:
                WebPageFragment webPageFragment = (WebPageFragment) this.target;
                Object tag = webPageFragment.downloadFab.getTag();
                // The tag acts as the wanted visibility: if it is true when the animation ends,
                // the view stays shown.
                if (tag instanceof Boolean) {
                    if (!((Boolean) tag).booleanValue()) {
                        webPageFragment.downloadFab.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            // Any kind other than 0 casts target to View, so a non-View target throws
            // ClassCastException.
            default:
                View view = (View) this.target;
                Object tag2 = view.getTag();
                if (tag2 instanceof Boolean) {
                    if (!((Boolean) tag2).booleanValue()) {
                        view.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
