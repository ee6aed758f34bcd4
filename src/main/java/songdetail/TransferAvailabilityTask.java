package songdetail;

import android.view.View;

import app.ui.VelreRaMainFragment;

/**
 * Posted to the main thread by SelectionRunnable kind 16 once the video-transfer config is known:
 * kind 0 (transfer enabled) turns on the three source buttons of VelreRaMainFragment (in-device
 * video, recording, internet video) at full opacity; kind 1 (disabled) leaves them off and shows
 * the "not available" text.
 */
public final class TransferAvailabilityTask implements Runnable {
    public final SelectionRunnable source;
    public final int kind;

    public TransferAvailabilityTask(SelectionRunnable source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        VelreRaMainFragment fragment = (VelreRaMainFragment) source.arg0;
        boolean enabled = kind == 0;
        View[] buttons = {fragment.inDeviceButton, fragment.recordButton, fragment.internetButton};
        for (View button : buttons) {
            if (button != null) {
                button.setEnabled(enabled);
                button.setAlpha(enabled ? 1f : .5f);
            }
        }
        if (fragment.internetDisableText != null) {
            fragment.internetDisableText.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }
}
