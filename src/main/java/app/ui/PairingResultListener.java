/*
 * Opens the pairing screen when a dialog reports choice 1, starting the activity through the host
 * fragment with the host's application context. Any other choice does nothing. The stored mode
 * selects a switch branch, and both branches behave the same.
 */
package app.ui;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;

public final class PairingResultListener implements ChoiceListener {

    public final int mode;
    public final ArenaSoundFragment host;

    public PairingResultListener(ArenaSoundFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    /**
     * A negative or any other non-1 value of which leaves the screen unchanged.
     */
    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        switch (mode) {
            case 0: {
                switch (which) {
                    case 1: {
                        host.startActivity(PairingActivity.createIntent(host.appContext));
                        break;
                    }
                }
                break;
            }
            default: {
                switch (which) {
                    case 1: {
                        host.startActivity(PairingActivity.createIntent(host.appContext));
                        break;
                    }
                }
                break;
            }
        }
    }

}
