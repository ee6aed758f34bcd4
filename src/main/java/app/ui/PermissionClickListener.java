/*
 * Dialog result handler for the storage permission dialogs of UploadedFavDataFragment. Kind 0
 * requests the storage permissions whatever the event. Any other kind opens this app's system
 * settings page and shows the settings guide when event is 1, and dismisses the guide dialog for
 * every event.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.PermissionUtils;

public final class PermissionClickListener implements ChoiceListener {
    public final int kind;
    public final UploadedFavDataFragment fragment;

    public PermissionClickListener(UploadedFavDataFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onResult(AppDialogFragment dialog, int event) {
        UploadedFavDataFragment thiz = this.fragment;
        switch (kind) {
            case 0: {
                // パーミッションのリクエストを実行
                String[] permissions = UploadedFavDataFragment.storagePermissions();
                // Request code 0 is the value the fragment's permission result callback receives
                // for this request.
                thiz.requestPermissions(permissions, 0);
                break;
            }
            default: {
                if (event == 1) {
                    // アプリの設定画面を開く
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // A package-scheme URI naming this app's package makes the settings screen
                    // open on this app's details.
                    Uri uri = Uri.fromParts("package", thiz.getContext().getPackageName(), null);
                    intent.setData(uri);
                    thiz.startActivity(intent);

                    String[] permissions = UploadedFavDataFragment.storagePermissions();
                    PermissionUtils.showSettingsGuide(thiz.appContext, permissions);
                }
                // Runs for every event, so either button closes the dialog tagged
                // PermissionWriteStorageGuide.
                thiz.dismissDialog("PermissionWriteStorageGuide");
                break;
            }
        }
    }
}
