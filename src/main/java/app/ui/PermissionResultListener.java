/*
 * Handles the button result of a permission dialog shown by MailboxFragment, with the behaviour
 * chosen by requestCode. With requestCode 0 it asks for the AppPrefs permissions under request
 * code 1, whatever button was pressed. Otherwise, a result of 1 opens this app's system settings
 * page and shows a guide for the same permissions. The "ShareSummaryPermissionGuide" dialog is
 * dismissed for any result.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import app.api.AppPrefs;
import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.PermissionUtils;

public final class PermissionResultListener implements ChoiceListener {
	public final int requestCode;
	public final MailboxFragment host;

	public PermissionResultListener(MailboxFragment host, int requestCode) {
		this.requestCode = requestCode;
		this.host = host;
	}

	@Override
	public final void onResult(AppDialogFragment dialog, int result) {
		switch (requestCode) {
			case 0: {
				String[] permissions = AppPrefs.getPermissions();
				host.requestPermissions(permissions, 1);
				break;
			} default: {
				MailboxFragment fragment = this.host;
				if (result == 1) {
					Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					Uri uri = Uri.fromParts("package", fragment.getContext().getPackageName(), null);
					intent.setData(uri);
					fragment.startActivity(intent);
					String[] permissions = AppPrefs.getPermissions();
					PermissionUtils.showSettingsGuide(fragment.appContext, permissions);
				}
				fragment.dismissDialog("ShareSummaryPermissionGuide");
				break;
			}
		}
	}
}
