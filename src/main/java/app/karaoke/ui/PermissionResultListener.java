/*
 * Reacts to a choice in a permission dialog shown by VoiceInputActivity. For action 1 (the
 * denied-permission dialog), choice 0 sets result 1 and finishes, choice 1 opens the app's system
 * settings page and calls showSettingsGuide, and any other choice does nothing. Every other action
 * code marks the required permissions as requested and starts the system permission request,
 * whatever was chosen.
 */
package app.karaoke.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.PermissionUtils;

import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;

public final class PermissionResultListener implements ChoiceListener {
    public final int action;
    public final VoiceInputActivity activity;

    public PermissionResultListener(VoiceInputActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int which) {
        final VoiceInputActivity activity = this.activity;

        switch (action) {
            case 0:
                // OS標準のパーミッションチェックダイアログを表示:
                final Context context0 = activity.getApplicationContext();
                final String[] permissions = VoiceInputActivity.requiredPermissions;
                PermissionUtils.markPermissionsRequested(context0, permissions);
                // Request code 1 is passed back to the activity's permission-result callback so it
                // can match this request.
                activity.requestPermissions(VoiceInputActivity.requiredPermissions, 1);
                break;
            case 1:
                if (which == 0) {
                    activity.setResult(1);
                    activity.finish();
                } else if (which == 1) {
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI makes the settings screen open on this app's own details
                    // page.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

                    // OSの設定のアプリ詳細画面を表示:
                    activity.startActivity(intent);

                    final Context context = activity.getApplicationContext();
                    final String[] settingsPermissions = VoiceInputActivity.requiredPermissions;
                    PermissionUtils.showSettingsGuide(context, settingsPermissions);
                }
                break;
            default:
                // OS標準のパーミッションチェックダイアログを表示:
                final Context context2 = activity.getApplicationContext();
                final String[] permissions2 = VoiceInputActivity.requiredPermissions;
                PermissionUtils.markPermissionsRequested(context2, permissions2);
                activity.requestPermissions(VoiceInputActivity.requiredPermissions, 1);
                break;
        }
    }
}
