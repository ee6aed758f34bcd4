/*
 * Reacts to the user's choice in a permission dialog shown by PhotoTopFragment, with the behaviour
 * fixed by a mode given at construction. Modes 0 and 1 ask the system for camera or media
 * permissions; mode 2 and every other value handle the camera or photo-access guide dialog,
 * opening the app's system settings page when the result is 1 and then closing that guide.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.PermissionUtils;

/*
 * CLASS:  PermissionResultCallback
 */
public final class PermissionResultCallback implements ChoiceListener {

    public final int mode;
    public final PhotoTopFragment fragment;

    /**
     * Constructor
     */
    public PermissionResultCallback(PhotoTopFragment owner, int callbackMode) {
        mode = callbackMode;
        // Every branch stores the owner, so the final field is assigned whatever the mode.
        switch (mode) {
            default:
            case 0: {
                this.fragment = owner;
                break;
            }
            case 1: {
                this.fragment = owner;
                break;
            }
            case 2:
            case 3: {
                this.fragment = owner;
                break;
            }
        }
    }

    @Override
    public void onResult(AppDialogFragment frag, int result) {
        switch (mode) {
            case 0: {
                // Request code 1 marks the camera request in the fragment's permission result
                // callback.
                this.fragment.requestPermissions(PhotoTopFragment.CAMERA_PERMISSIONS, 1);
                break;
            }
            case 1: {
                // Request code 2 marks the media request; the permission list comes from
                // getMediaPermissions.
                this.fragment.requestPermissions(PhotoTopFragment.getMediaPermissions(), 2);
                break;
            }
            case 2: {
                PhotoTopFragment owner = this.fragment;
                // Result 1 opens this package's application details settings page and then shows
                // the settings guide for the camera permissions.
                if (result == 1) {
                    Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    settingsIntent.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
                    fragment.startActivity(settingsIntent);
                    PermissionUtils.showSettingsGuide(owner.appContext, PhotoTopFragment.CAMERA_PERMISSIONS);
                }
                // The guide dialog is dismissed whether or not settings were opened.
                owner.dismissDialog("CameraPermissionGuide");
                break;
            }
            // Mode 3 and any other unlisted mode take this media branch, which mirrors the camera
            // branch with its own permissions and dialog tag.
            default: {
                PhotoTopFragment owner = this.fragment;
                if (result == 1) {
                    Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    settingsIntent.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
                    fragment.startActivity(settingsIntent);
                    PermissionUtils.showSettingsGuide(owner.appContext, PhotoTopFragment.getMediaPermissions());
                }
                owner.dismissDialog("PhotoAccessPermissionGuide");
                break;
            }
        }
    }
}
