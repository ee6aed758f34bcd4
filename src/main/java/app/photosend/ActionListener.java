package app.photosend;

import android.app.Activity;
import android.content.Intent;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.parser.ApiUtils;
import app.ui.VelreRaFragment;
import app.ui.WifiQrProcessor;

/**
 * Answers message dialogs by kind. 0: an image shared from another app was saved
 * (photosend/PhotoSendActivity); "Send" opens the slideshow's photo folders, where the shared
 * photos are listed, and either answer closes the share screen. 1: the Wi-Fi code could not be
 * registered; once closed, the scanner takes codes again. Any other kind: VelreRaFragment's
 * permission rationale; going on requests the video permissions with request code 0.
 */
public final class ActionListener implements ChoiceListener {
    public final Object owner;
    public final int kind;

    public ActionListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        switch (this.kind) {
            case 0: {
                Activity activity = (Activity) this.owner;
                if (which == 1) {
                    Intent intent = ApiUtils.createIntent(activity,
                            jp.co.renbezo.spnavi.ui.activity.PhotoSendActivity.class, "KEY_LAUNCH_MODE", 2);
                    intent.putExtra("KEY_ORIENTATION", true);
                    activity.startActivity(intent);
                }
                activity.finish();
                break;
            }
            case 1:
                ((WifiQrProcessor) this.owner).handled = false;
                break;
            default:
                VelreRaFragment fragment = (VelreRaFragment) this.owner;
                fragment.requestPermissions(VelreRaFragment.getRequiredPermissions(), 0);
                break;
        }
    }
}
