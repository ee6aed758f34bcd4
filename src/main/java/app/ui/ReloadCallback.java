/*
 * Receives the button choice from a dialog of PairingConnectingFragment through either of the two
 * callback interfaces it implements. Whatever the kind or button index, it sets the fragment's
 * dismissRequested flag and then calls finishUnlessBusy, so the flag is already set when that
 * method runs.
 */
package app.ui;

import app.dialog2.AppDialogFragment;
import app.dialog2.ConfirmDialog;
import app.dialog2.DialogCallback;
import app.dialog2.ChoiceListener;

public final class ReloadCallback implements DialogCallback, ChoiceListener {
    public final int kind;
    public final PairingConnectingFragment target;

    public ReloadCallback(PairingConnectingFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Forwards to the ConfirmDialog overload with a null dialog, which works because that overload
     * never reads its dialog argument.
     */
    @Override
    public final void onResult(AppDialogFragment dialog, int buttonIndex) {
        onResult((ConfirmDialog) null, buttonIndex);
    }

    @Override
    public final void onResult(ConfirmDialog dialog, int buttonIndex) {
        PairingConnectingFragment t;
        switch (this.kind) {
            case 0:
                t = this.target;
                t.dismissRequested = true;
                t.finishUnlessBusy();
                return;
            case 1:
                t = this.target;
                t.dismissRequested = true;
                t.finishUnlessBusy();
                return;
            case 2:
                t = this.target;
                t.dismissRequested = true;
                t.finishUnlessBusy();
                return;
            default:
                t = this.target;
                t.dismissRequested = true;
                t.finishUnlessBusy();
                return;
        }
    }
}
