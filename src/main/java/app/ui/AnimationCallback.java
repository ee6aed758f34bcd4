/*
 * Animation listener that performs one of two UI actions chosen by kind. Kind 0 waits for the
 * animation to end and then removes a help fragment through its parent's child fragment manager.
 * Any other kind drives a preview fragment's play/pause button: the button is shown when the
 * animation starts, and when it ends the button is hidden only if the media player is playing.
 * Repeats are ignored for both kinds.
 */
package app.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Kind 0 expects a BaseHelpFragment; any other kind expects a BackgroundTask whose target is a
 * VelreRaPreviewFragment.
 */
public final class AnimationCallback implements Animation.AnimationListener {
    /**
     * Zero selects the help-fragment branch, and every other value selects the play-button branch.
     */
    public final int kind;
    /**
     * Cast to the type its kind expects each time a callback fires, so a mismatched pair fails
     * with ClassCastException only at that moment.
     */
    public final Object target;

    public AnimationCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void onEndIgnored(Animation animation) {}

    private final void onRepeatIgnored(Animation animation) {}

    private final void onStartIgnored(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.kind) {
            case 0:
                {
                    // Remove the help fragment once its animation has finished
                    BaseHelpFragment baseHelpFragment = (BaseHelpFragment) this.target;
                    // When the help fragment is already null, nothing is removed and the method
                    // just returns.
                    if (baseHelpFragment.helpFragment != null) {
                        FragmentManager childFragmentManager = baseHelpFragment.getChildFragmentManager();
                        FragmentTransaction transaction = childFragmentManager.beginTransaction();
                        transaction.remove(baseHelpFragment.helpFragment);
                        // commitAllowingStateLoss does not throw after the parent's state has been
                        // saved, where commit() would. The removal can then be lost if that state
                        // is restored.
                        transaction.commitAllowingStateLoss();
                    }
                    return;
                }
            default:
                {
                    // Hide the play button while the video plays, show it otherwise
                    BackgroundTask task = (BackgroundTask) this.target;
                    MediaPlayer mediaPlayer = ((VelreRaPreviewFragment) task.target).mediaPlayer;
                    // A missing player counts as not playing, so the button ends up visible.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        ((VelreRaPreviewFragment) task.target).playPauseButton.setVisibility(View.GONE);
                    } else {
                        ((VelreRaPreviewFragment) task.target).playPauseButton.setVisibility(View.VISIBLE);
                    }
                    return;
                }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Repeats change nothing for either kind.
        switch (this.kind) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Showing the button at start keeps it visible for the whole animation, and onAnimationEnd
        // then settles its final visibility.
        switch (this.kind) {
            case 0:
                return;
            default:
                ((VelreRaPreviewFragment) ((BackgroundTask) this.target).target).playPauseButton.setVisibility(View.VISIBLE);
                return;
        }
    }
}
