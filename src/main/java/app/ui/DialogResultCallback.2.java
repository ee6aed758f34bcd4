package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.dialog2.ConfirmDialog;
import app.dialog2.DialogCallback;
import app.media2.PermissionUtils;

/**
 * Mode picks the action. 0 requests storage permissions and 1 record permissions. 2 handles the
 * file access guide, and any other value the camera/record guide.
 */
public final class DialogResultCallback implements DialogCallback {
    public final int mode;
    public final VelreRaMainFragment fragment;

    public DialogResultCallback(VelreRaMainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ConfirmDialog dialog, int which) {
        VelreRaMainFragment fragment2;
        FragmentActivity activity;
        Uri uri;
        Intent intentos;

        String tag;
        switch (this.mode) {
            case 0:
                fragment2 = this.fragment;
                fragment2.getClass();
                // The request code equals the mode: 0 for storage, 1 for record.
                fragment2.requestPermissions(VelreRaMainFragment.getStoragePermissions(), 0);
                return;
            case 1:
                String[] recordPerms = VelreRaMainFragment.getRecordPermissions();
                this.fragment.requestPermissions(recordPerms, 1);
                return;
            case 2:
                tag = "PermissionFileAccessGuide";
                VelreRaMainFragment frag = this.fragment;
                // Button 1 opens this app's system settings page and then shows the storage guide.
                // Any button dismisses the dialog, whose tag must match the one it was shown with.
                if (which == 1) {
                    intentos = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    activity = frag.getActivity();
                    uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intentos.setData(uri);
                    frag.startActivity(intentos);
                    Context ctx = frag.appContext;
                    String[] permList = VelreRaMainFragment.getStoragePermissions();
                    PermissionUtils.showSettingsGuide(ctx, permList);
                }
                frag.dismissDialog(tag);
                return;
            default:
                tag = "PermissionCameraRecordGuide";
                frag = this.fragment;
                // Same as mode 2, but for the record permissions and the camera/record guide tag.
                if (which == 1) {
                    intentos = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    activity = frag.getActivity();
                    uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intentos.setData(uri);
                    frag.startActivity(intentos);
                    Context ctx = frag.appContext;
                    String[] permList = VelreRaMainFragment.getRecordPermissions();
                    PermissionUtils.showSettingsGuide(ctx, permList);
                }
                frag.dismissDialog(tag);
                return;
        }
    }
}
