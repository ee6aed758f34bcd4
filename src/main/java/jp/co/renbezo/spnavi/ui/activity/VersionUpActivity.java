/*
 * Pushes the user to update the app. The factory returns a launch intent only when the unsupported
 * notice has been announced and the stored SUPPORT_APP_VERSION compares above the installed app
 * version. The update button opens the APP_UPDATE_URL preference as an ACTION_VIEW link and closes
 * this screen.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;

import insets.WindowInsetsHandler;

import jp.co.renbezo.spnavi.R;

import app.media2.AndroidUtil;

public class VersionUpActivity extends Activity implements View.OnClickListener {
	public static Intent createIntentIfOutdated(Context context){
		// アプリバージョンチェック
		SharedPreferences pref =context.getSharedPreferences("KyoValues", MODE_PRIVATE);
		String supportVersion = pref.getString("SUPPORT_APP_VERSION","");
		// アプリを対応外とする急告知がされており、アプリバージョンが指定バージョンより低い場合、次へ
		if (AndroidUtil.isUnsupportedAnnounced(context) && 0 < AndroidUtil.compareVersion(supportVersion, AndroidUtil.getAppVersion(context))) {
			return new Intent(context, VersionUpActivity.class);
		}
		return null;
	}

	public static final int[] updateButtonIds = new int[] {
		R.id.button_update,
	};

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_versionup);

		// ボタン更新
		for (final int id: updateButtonIds) {
			findViewById(id).setOnClickListener(this);
		}

		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.app_layout_main), new WindowInsetsHandler(22));
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.button_update) {

			// 設定から取得してきたURLを開く遷移を行う
			String url = getApplicationContext().getSharedPreferences("KyoValues", MODE_PRIVATE).getString("APP_UPDATE_URL","");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			// Finishing after the hand-off means this notice is not left behind the opened link.
			finish();
		}
	}
}
