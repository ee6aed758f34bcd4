/*
 * Answers two dialogs of a WebPageFragment, chosen by mode. Mode 0 stores the download URL from
 * the dialog's arguments and requests WebPageFragment.getPermissions() with request code 0. Any
 * other mode handles the file-download permission guide.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.PermissionUtils;

public final class DownloadPermissionListener implements ChoiceListener {
    public final int mode;
    public final WebPageFragment fragment;
    public DownloadPermissionListener(WebPageFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        switch(this.mode) {
            case 0:
                // The URL is put on pendingDownloadUrl before requestPermissions is called. The
                // dialog choice is ignored in this mode.
                String downloadUrl = dialog.getArguments().getString("DownloadUrl");
                this.fragment.pendingDownloadUrl = downloadUrl;
                this.fragment.requestPermissions(WebPageFragment.getPermissions(), 0);
                break;
            default:
                WebPageFragment fragment = this.fragment;
                // Choice 1 opens this app's details page in system settings and shows a guide for
                // the same permissions. Every choice then closes the "PermissionFileDownloadGuide"
                // dialog.
                if (which == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
                    fragment.startActivity(intent);
                    PermissionUtils.showSettingsGuide(fragment.appContext, WebPageFragment.getPermissions());
                }

                fragment.dismissDialog("PermissionFileDownloadGuide");
                break;
        }
    }
}
