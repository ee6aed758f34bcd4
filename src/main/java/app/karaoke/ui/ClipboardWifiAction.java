/*
 * Dialog callback for the Wi-Fi key prompt. On the positive button it saves the current clipboard
 * into its holder, puts the key looked up from text on the clipboard and opens the system Wi-Fi
 * panel for a result, so the holder can restore the clipboard when the panel returns. On any other
 * button the two fragment holders disconnect from the karaoke network, while the activity holder
 * does nothing.
 */
package app.karaoke.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.ui.VelreRaFragment;
import app.ui.VelreRaPreviewFragment;
import app.wifi.WifiPasswordStore;

/**
 * Result of the Wi-Fi password dialog, where kind selects the target type. Kind 0 is
 * KaraokeConnectionActivity, 1 is VelreRaPreviewFragment, and any other kind is
 * VelreRaFragment; a mismatched target fails the cast.
 */
public final class ClipboardWifiAction implements ChoiceListener {
    public final int kind;
    public final Object target;
    /**
     * Passed to WifiPasswordStore.lookupPassword; KaraokeConnectionActivity passes the same key it
     * shows in the dialog text.
     */
    public final String text;

    public ClipboardWifiAction(int kind, String message, Object target) {
        this.kind = kind;
        this.target = target;
        this.text = message;
    }

    @Override
    public void onResult(AppDialogFragment dialog, int button) {
        switch (kind) {
            case 1:
                if (button == 1) {
                    VelreRaPreviewFragment velreRaPreviewFragment = (VelreRaPreviewFragment) target;
                    ClipboardManager cm = (ClipboardManager) velreRaPreviewFragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The previous clip is stored even when it is null; KaraokeConnectionActivity
                    // clears the clipboard on return in that case instead of restoring.
                    velreRaPreviewFragment.savedClipData = cm.getPrimaryClip();
                    cm.setPrimaryClip(ClipData.newPlainText("", WifiPasswordStore.lookupPassword(text)));
                    // Fragment holders use request code 3; the activity path uses 1, which is the
                    // code its onActivityResult restores the clipboard on.
                    velreRaPreviewFragment.startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 3);
                } else {
                    VelreRaPreviewFragment.disconnectKaraokeNetwork((VelreRaPreviewFragment) target);
                }
                break;
            case 0:
                if (button == 1) {
                    KaraokeConnectionActivity karaokeConnectionActivity = (KaraokeConnectionActivity) target;
                    ClipboardManager cm = (ClipboardManager) karaokeConnectionActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    karaokeConnectionActivity.savedClip = cm.getPrimaryClip();
                    cm.setPrimaryClip(ClipData.newPlainText("", WifiPasswordStore.lookupPassword(text)));
                    karaokeConnectionActivity.startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 1);
                }
                break;
            default: {
                // The cast happens before the button check, so a mismatched target fails on any
                // button, not only the positive one.
                VelreRaFragment velreRaFragment = (VelreRaFragment) target;
                if (button != 1) {
                    velreRaFragment.disconnectKaraokeNetwork();
                    break;
                } else {
                    ClipboardManager cm = (ClipboardManager) velreRaFragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    velreRaFragment.pendingClip = cm.getPrimaryClip();
                    cm.setPrimaryClip(ClipData.newPlainText("", WifiPasswordStore.lookupPassword(text)));
                    velreRaFragment.startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 3);
                    break;
                }
            }
        }
    }
}
