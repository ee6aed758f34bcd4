/*
 * Starts VelreRaActivity once the owning fragment's animation has finished. The fragment hands
 * this listener to an Animation. When it ends, onAnimationEnd builds an explicit Intent from the
 * fragment's appContext, starts the activity through the fragment and then hides the fragment's
 * rotateLayout. The kind field is read, but every kind takes the same path, and the start and
 * repeat callbacks do nothing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import jp.co.renbezo.spnavi.velrera.ui.VelreRaActivity;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final int kind;
    public final VelreRaFragment owner;

    public AnimationEndListener(VelreRaFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    private final void onFirstAnimationRepeat(Animation animation) {}

    private final void onSecondAnimationRepeat(Animation animation) {}

    private final void onFirstAnimationStart(Animation animation) {}

    private final void onSecondAnimationStart(Animation animation) {}

    /**
     * Running on the end callback means the activity opens only after the animation has played
     * out. Hiding rotateLayout after starting the activity leaves the rotating view hidden in the
     * fragment.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        VelreRaFragment owner = this.owner;
        switch (this.kind) {
            case 0: {
                int code = VelreRaActivity.VIDEO_TRANSFER_TYPE_CAMERA;
                Context context = owner.appContext;
                Intent transferIntent = new Intent(context, VelreRaActivity.class);
                owner.startActivity(transferIntent);
                owner.rotateLayout.setVisibility(View.GONE);
                return;
            }
            default: {
                int code = VelreRaActivity.VIDEO_TRANSFER_TYPE_CAMERA;
                Context context = owner.appContext;
                Intent transferIntent = new Intent(context, VelreRaActivity.class);
                owner.startActivity(transferIntent);
                owner.rotateLayout.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        int kind = this.kind;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        int kind = this.kind;
    }
}
