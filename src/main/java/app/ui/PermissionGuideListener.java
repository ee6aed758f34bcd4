/*
 * Answers three permission dialogs of a SearchTopFragment, chosen by mode. Mode 0 starts a
 * permission request, mode 1 is the file access guide, and any other mode is the voice input
 * guide. In both guide modes, choice 1 opens this app's page in system settings, and the dialog is
 * dismissed whatever the choice.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.PermissionUtils;
import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;

public final class PermissionGuideListener implements ChoiceListener {
    public final int mode;
    public final SearchTopFragment fragment;
    public PermissionGuideListener(SearchTopFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        SearchTopFragment fragment = this.fragment;

        switch(this.mode) {
            case 0:
                // From API 33 (TIRAMISU) audioPermissions are requested, before that
                // storagePermissions. Both use request code 1, and this mode ignores the choice
                // and dismisses nothing.
                String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? SearchTopFragment.audioPermissions : SearchTopFragment.storagePermissions;
                fragment.requestPermissions(permissions, 1);
                break;
            case 1:
                // The file access guide only opens settings and shows no extra permission guide.
                if (which == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", fragment.getContext().getPackageName(), null));
                    fragment.startActivity(intent);
                }

                fragment.dismissDialog("FileAccessPermissionGuide");
                break;
            default:
                if (which == 1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    // The package name here comes from the hosting activity rather than
                    // getContext. The settings guide lists VoiceInputActivity.requiredPermissions.
                    Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
                    intent.setData(uri);
                    fragment.startActivity(intent);

                    PermissionUtils.showSettingsGuide(fragment.appContext, VoiceInputActivity.requiredPermissions);
                }

                fragment.dismissDialog("VoiceInputPermissionGuide");
                break;
        }
    }
}
