/*
 * Dialog choice listener that sends the RecordingFragment's host to TopFragment. Both branches of
 * the switch do the same thing, and the button index the dialog reports is ignored, so every
 * result makes the same sendToHost call.
 */
package app.zenbelix;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import kotlin.jvm.internal.Intrinsics;

public final class OpenTopFragmentAction implements ChoiceListener {
    /**
     * RecordingFragment passes 0 for the permission dialog on Android 13 and later, and 1 for the
     * dialog on older versions.
     */
    public final int id;
    public final RecordingFragment fragment;

    public OpenTopFragmentAction(RecordingFragment fragment, int i) {
        this.id = i;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(AppDialogFragment appDialogFragment, int i) {
        switch (this.id) {
            case 0:
                RecordingFragment recordingFragment = this.fragment;
                Intrinsics.checkNotNullParameter(recordingFragment, "this$0");
                recordingFragment.sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
                return;
            default:
                RecordingFragment recordingFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(recordingFragment2, "this$0");
                recordingFragment2.sendToHost("jp.co.renbezo.spnavi.ui.TopFragment");
                return;
        }
    }
}
