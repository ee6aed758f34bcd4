/*
 * Routes clicks on header buttons of TabTopBaseFragment, with kind fixed at construction choosing
 * the button set. Kind 0 branches on the clicked view's id: mail toggles the mailbox, pairing
 * starts pairing or asks to confirm its release, and the user icon opens user selection under
 * conditions; other ids do nothing. Any other kind only logs clicks on the information button.
 * Each handled click is logged with AndroidUtil.logVerbose before it acts.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.ui.activity.UserSelectActivity;
import app.api.AppMode;
import app.api.RoomManager;
import app.api.PairingManager;
import app.dialog2.ConfirmDialog;
import app.media2.AndroidUtil;

public final class TabTopClickListener implements View.OnClickListener {
    public final int kind;
    public final TabTopBaseFragment fragment;

    public TabTopClickListener(TabTopBaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        TabTopBaseFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                int id = view.getId();
                if (id != R.id.btn_mail) {
                    if (id != R.id.btn_pairing) {
                        if (id != R.id.btn_usericon) {
                            return;
                        } else {
                            AndroidUtil.logVerbose("SpnaviBaseTabTopFragment", "user");
                            // The user-selection screen opens only when the fragment is in SX mode
                            // and RoomManager reports a connection; if either check fails, the
                            // click ends silently.
                            AppMode appMode = fragment.userMode;
                            AppMode sx = AppMode.SX;
                            boolean sxMode = appMode == sx;
                            if (!sxMode) {
                                return;
                            }
                            boolean connected = RoomManager.instance.connected;
                            if (!connected) {
                                return;
                            }
                            Context c = fragment.appContext;
                            int defaultValue = UserSelectActivity.DEFAULT_VALUE;
                            Intent intent = new Intent(c, UserSelectActivity.class);
                            fragment.startActivity(intent);
                            return;
                        }
                    } else {
                        AndroidUtil.logVerbose("SpnaviBaseTabTopFragment", "pairing");
                        // When not paired, the click starts PairingActivity. When paired, it shows
                        // a cancel/OK confirm dialog tagged "logout" whose choice goes to a
                        // DialogResultCallback built from this listener with kind 5.
                        boolean paired = PairingManager.Session.isPaired();
                        if (!paired) {
                            Context ctx4 = fragment.getContext();
                            Intent intent = PairingActivity.createIntent(ctx4);
                            fragment.startActivity(intent);
                        } else {
                            String message = fragment.getString(R.string.dialog_confirm_pairingrelease_title);
                            String cancelText = fragment.getString(R.string.cancel);
                            String okText = fragment.getString(R.string.ok);
                            ConfirmDialog dialog = ConfirmDialog.newMessageDialog(null, message, cancelText, okText);
                            DialogResultCallback callback = new DialogResultCallback(this, 5);
                            dialog.callback = callback;
                            fragment.showDialog("logout", dialog);
                        }
                        return;
                    }
                } else {
                    AndroidUtil.logVerbose("SpnaviBaseTabTopFragment", "mail");
                    // Visibility 0 is View.VISIBLE, so a shown mailbox is hidden and an invisible
                    // or gone one is shown; the second argument is true in both calls.
                    int visibility = fragment.mailboxView.getVisibility();
                    if (visibility == 0) {
                        fragment.showMailbox(false, true);
                    } else {
                        fragment.showMailbox(true, true);
                    }
                    return;
                }
            }
            default: {
                int id = view.getId();
                // Only the information button is handled here, and only by logging; no screen
                // changes.
                if (id == R.id.btn_information) {
                    AndroidUtil.logVerbose("SpnaviBaseTabTopFragment", "switch_info_in_app_layout");
                    fragment.getClass();
                }
                return;
            }
        }
    }
}
