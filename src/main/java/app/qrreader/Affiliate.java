package app.qrreader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;

/**
 * Answers of the QR reader's dialogs. Kind 0, the permission guide (cancel / set now): "set now"
 * (button 1) opens this app's system settings and marks the guide as shown, cancel closes the
 * reader. Kind 1, the camera rationale ("next"): asks for the camera permission (request 1).
 * Kind 2, the camera start failure ("OK"): closes the reader.
 */
public final class Affiliate implements ChoiceListener {
    public final QrReaderFragment fragment;
    public final int kind;

    public Affiliate(QrReaderFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResult(AppDialogFragment dialog, int button) {
        Activity activity = fragment.getActivity();
        switch (kind) {
            case 0:
                if (button == 1 && activity != null) {
                    fragment.setPendingGuide(true);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    fragment.startActivity(intent);
                } else if (activity != null) {
                    activity.finish();
                }
                break;
            case 1:
                fragment.requestPermissions(QrReaderFragment.Companion.getPERMISSIONS(), 1);
                break;
            default:
                if (activity != null) {
                    activity.finish();
                }
                break;
        }
    }
}
