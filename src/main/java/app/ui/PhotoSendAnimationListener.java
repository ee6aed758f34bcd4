/*
 * Animation listener that, when an animation ends, opens PhotoSendActivity in a launch mode chosen
 * by kind and then hides the fragment's rotate layout. The start and repeat callbacks do nothing
 * for any kind.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import app.parser.ApiUtils;
import jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity;

public final class PhotoSendAnimationListener implements Animation.AnimationListener {
    public final int kind;
    public final PhotoTopFragment fragment;

    public PhotoSendAnimationListener(PhotoTopFragment photoTopFragment, int kind) {
        this.kind = kind;
        this.fragment = photoTopFragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        PhotoTopFragment photoTopFragment = this.fragment;
        // Kind 0 launches with KEY_LAUNCH_MODE 1 and every other kind with 2; both set
        // KEY_ORIENTATION to true.
        switch (this.kind) {
            case 0: {
                Intent intent = ApiUtils.createIntent(photoTopFragment.appContext, PhotoSendActivity.class, "KEY_LAUNCH_MODE", 1);
                intent.putExtra("KEY_ORIENTATION", true);
                photoTopFragment.startActivity(intent);
                // In both branches the rotate layout is hidden after startActivity has been
                // called.
                photoTopFragment.rotateLayout.setVisibility(View.GONE);
                return;
            }
            default: {
                Intent intent = ApiUtils.createIntent(photoTopFragment.appContext, PhotoSendActivity.class, "KEY_LAUNCH_MODE", 2);
                intent.putExtra("KEY_ORIENTATION", true);
                photoTopFragment.startActivity(intent);
                photoTopFragment.rotateLayout.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
        switch (this.kind) {
            case 0:
            default:
                return;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        switch (this.kind) {
            case 0:
            default:
                return;
        }
    }
}
