/*
 * Shows a one-time campaign dialog over the photo tweet screen when the current time falls inside
 * a window stored in the "KyoValues" preferences, and opens the stored URL when the detail button
 * is pressed. createIntent fills the same extras that TweetActivity reads, so the inherited
 * compose and character-count logic works unchanged.
 */
package jp.co.renbezo.spnavi.ui.activity;

import app.internal.core.base.ui.dialog.PermissionDialog;
import app.internal.core.base.util.BrowserLauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.renbezo.spnavi.R;

public class PhotoSendTweetActivity extends TweetActivity implements PermissionDialog.PermissionDialogListener {
	public static Intent createIntent(Context context, String tweet, String photoPath) {
		Intent intent = new Intent(context, PhotoSendTweetActivity.class);
		intent.putExtra(KEY_TWEET, tweet);
		intent.putExtra(KEY_IMAGE_PATH, photoPath);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		long now = System.currentTimeMillis();
		long scheduleStart = getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("PREF_PHOTO_MESSAGE_START", 0); 
		long scheduleEnd = getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("PREF_PHOTO_MESSAGE_END", 0);
		
		// Both bounds are exclusive, and a missing preference reads as 0, so with no end time
		// stored the window never opens.
		if(scheduleStart < now && scheduleEnd > now){
			boolean viewFlag = getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("PREF_PHOTO_MESSAGE_VIEW", false);
			// A non-null state means the activity is being recreated; skipping then keeps the
			// dialog from appearing a second time.
			if(!viewFlag && savedInstanceState == null){
				PermissionDialog.newInstance(getString(R.string.photo_dialog_campaign_title), 
						getString(R.string.photo_dialog_campaign_message),
						getString(R.string.cancel),
						getString(R.string.detail)).show(d(), "campaign");
			}
		}
		
	}
	@Override
	public void onDialogButtonClick(PermissionDialog dialog, int requestCode) {
		if("campaign".equals(dialog.getTag())){
			// Code 0 (cancel) only dismisses the dialog; code 1 (detail) opens the URL saved under
			// PREF_PHOTO_MESSAGE_URL.
			if (requestCode == 0) {
			} else if (requestCode == 1) {
				String url = getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("PREF_PHOTO_MESSAGE_URL", "");
				BrowserLauncher.openUrl(getApplicationContext(), url);
			}
		}
		
	}

}
