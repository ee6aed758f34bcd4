/*
 * Shows an error dialog on a PairingConnectingFragment reached through the host's target, choosing
 * the dialog by mode. The ApiResult supplies the source and an Integer value for the dialog, and
 * the fragment is made the dialog's callback before it is shown under a fixed tag.
 */
package app.ui;

import app.di.ApiResult;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;

/**
 * PopFragmentRunnable
 */
public final class PopFragmentRunnable implements Runnable {

    public final int mode;

    public final DispatchRunnable host;
    public final ApiResult item;

    /**
     * Constructor
     */
    public PopFragmentRunnable(DispatchRunnable host, ApiResult item, int mode) {
        this.mode = mode;
        // Both branches store the same fields, so host and item are always assigned.
        switch (this.mode) {
            default:
            case 0: {
                this.host = host;
                this.item = item;
                break;
            }
            case 1: {
                this.host = host;
                this.item = item;
                break;
            }
        }
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                // Mode 0 builds the user-list error dialog; item.value must hold an Integer, or
                // the cast throws ClassCastException.
                AppDialogFragment errorDialog = ErrorDialogFragment.newUserListErrorDialog(
                        ((PairingConnectingFragment) host.target).appContext,
                        item.source, 0, (Integer) item.value);
                // The callback is set before showDialog so the fragment receives the dialog's
                // result from the start.
                errorDialog.callback = (PairingConnectingFragment) host.target;
                ((PairingConnectingFragment) host.target).showDialog("PopFragment", errorDialog);
                break;
            }
            // Every mode other than 0 shows the pairing error dialog.
            default: {
                AppDialogFragment errorDialog = ErrorDialogFragment.newPairingErrorDialog(
                        ((PairingConnectingFragment) host.target).appContext,
                        item.source, 0, (Integer) item.value);
                errorDialog.callback = (PairingConnectingFragment) host.target;
                ((PairingConnectingFragment) host.target).showDialog("PopFragment", errorDialog);
                break;
            }
        }
    }
}
