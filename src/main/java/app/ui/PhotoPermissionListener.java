/*
 * Answers the photo permission dialogs of a SongDetailFragment. Mode 0 requests
 * getPhotoPermissions() with request code 1 whatever the choice. Any other mode handles the photo
 * access guide.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.PermissionUtils;

public final class PhotoPermissionListener implements ChoiceListener {
    public final int mode;
    public final SongDetailFragment fragment;
    public PhotoPermissionListener(SongDetailFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        switch(this.mode) {
            case 0:
                this.fragment.requestPermissions(
                        SongDetailFragment.getPhotoPermissions(),
                        1);
                break;
            default:
                SongDetailFragment fragment = this.fragment;
                // Choice 1 opens this app's details page in system settings and shows a guide for
                // the photo permissions. Every choice then closes "PhotoAccessPermissionGuide".
                if (which == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
                    fragment.startActivity(intent);
                    PermissionUtils.showSettingsGuide(fragment.appContext, SongDetailFragment.getPhotoPermissions());
                }

                fragment.dismissDialog("PhotoAccessPermissionGuide");
                break;
        }
    }
}
