/*
 * Runs the first-launch tutorial: a four-page pager with tappable page indicators, a terms button,
 * a disagree dialog and a start button. The static factories read the stored tutorial version from
 * the "KyoValues" preferences, so callers launch the screen only when it is needed. Pressing start
 * sets RESULT_OK, records the tutorial version and the agreed policy and license versions, then
 * starts configuration requests whose callbacks are given this activity. While resumed it listens
 * to the shared PairingManager session and tints the system bars by mode and pairing state; the
 * listener is added in onResume and removed in onPause.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.view.WindowCompat;

import androidx.core.view.ViewCompat;

import androidx.loader.app.LoaderManager;

import androidx.viewpager.widget.ViewPager;

import insets.WindowInsetsHandler;

import app.api.AppPrefs;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.RoomManager;

import app.dialog.BaseActivity;


import app.karaoke.ui.TutorialDataCallback;
import app.karaoke.ui.TutorialPagerAdapter;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import app.solreza.SolrezaErrorAdapter;

import app.dialog2.AppDialogFragment;

import model.AppHelpers;

import app.parser.SongApi;

import app.di.AppDependencies;

import app.ui.BootstrapDnsResolver;

import app.tasks.NetworkDispatcher;

import app.dialog.ErrorDialogs;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PairingListener {
	public ViewPager pager;
	public ImageView indicator1;
	public ImageView indicator2;
	public ImageView indicator3;
	public ImageView indicator4;
	/**
	 * These three flags are checked together by finishIfAllAccepted, and the activity closes only
	 * once all of them are true.
	 */
	public boolean policyAccepted = false;
	public boolean licenseAccepted = false;
	public boolean notificationChecked = false;

	public static final int RESULT_DEFAULT = Activity.RESULT_CANCELED; // チュートリアルアクティビティでの振り分け結果RESULTコード

	// チュートリアル表示まだの場合、チュートリアル表示
	public static Intent createIntentIfNotShown(Context applicationContext) {
		SharedPreferences pref = applicationContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
		// If the key was never written, the default is returned; it never equals "4.0.0", so the
		// tutorial is shown.
		String shownTutorialVer = pref.getString("PREF_SHOWN_TUTORIAL_VER", "");

		// 表示済みチュートリアルバージョンが一致＝表示済み
		if ("4.0.0".equals(shownTutorialVer)) {
			return null;
		}

		return new Intent(applicationContext, TutorialActivity.class);
	}

	// チュートリアル未表示の場合のみ、表示用のインテントを返す (表示済みなら null)
	public static Intent createIntentIfNeeded(Context applicationContext) {
		return createIntentIfNotShown(applicationContext);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// The result defaults to cancelled, so leaving the screen any other way reports
		// RESULT_CANCELED; only btn_start overrides it with RESULT_OK.
		setResult(RESULT_DEFAULT);
		setContentView(R.layout.activity_tutorial);

		pager = findViewById(R.id.pager_main);
		indicator1 = findViewById(R.id.image_indicator1);
		indicator2 = findViewById(R.id.image_indicator2);
		indicator3 = findViewById(R.id.image_indicator3);
		indicator4 = findViewById(R.id.image_indicator4);

		//インジケータ
		pager.setOnPageChangeListener(this);

		//ページャー
		TutorialPagerAdapter adapter = new TutorialPagerAdapter();
		adapter.inflater = LayoutInflater.from(getApplicationContext());
		pager.setAdapter(adapter);

		//利用規約ボタン
		findViewById(R.id.btn_tos).setOnClickListener(this);

		//同意しないボタン
		findViewById(R.id.btn_not_agree).setOnClickListener(this);

		//はじめるボタン
		findViewById(R.id.btn_start).setOnClickListener(this);

		indicator1.setOnClickListener(this);
		indicator2.setOnClickListener(this);
		indicator3.setOnClickListener(this);
		indicator4.setOnClickListener(this);

		// Syncs the indicators to the pager's starting page, because onPageSelected only runs on
		// later page changes.
		updateIndicators(pager.getCurrentItem());

		//通知権限を初回のみ要求する為の設定
		SharedPreferences prefs = getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
		// Defaults to true so the request is made on first launch. It is written false right after
		// the request, so the prompt is attempted at most once, whatever the user answers.
		boolean showNotificationPermissionCheck = prefs.getBoolean("jp.co.renbezo.spnavi.PREF_SHOW_NOTIFICATION_PERMISSION_CHECK", true);
		if (showNotificationPermissionCheck) {
			// The runtime notification permission exists only from API 33. On older versions
			// nothing is requested and the flag stays true.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ContextCompat.checkSelfPermission(TutorialActivity.this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);

					SharedPreferences.Editor edit = getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
					edit.putBoolean("jp.co.renbezo.spnavi.PREF_SHOW_NOTIFICATION_PERMISSION_CHECK", false);
					edit.apply();
				}
			}
		}

		// Draws edge to edge, and hands the root layout's window insets to a WindowInsetsHandler.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.app_layout_main), new WindowInsetsHandler(20));
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Paired with addListener in onResume, so the session does not call back into a paused
		// activity.
		PairingManager.Session.removeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		PairingManager mgr = PairingManager.Session;
		mgr.addListener(this);
		// Applies the current pairing state at once, rather than waiting for a change
		// notification.
		this.onPairingStateChanged(mgr.isPaired());
	}

	// ページがスクロールされると呼ばれる（使用しないが定義する必要がある）
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// ページが選択されたら呼ばれる
	@Override
	public final void onPageSelected(int position) {
		updateIndicators(position);
	}

	// ページの状態が変化すると呼ばれる（使用しないが定義する必要がある）
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * Selects exactly one of the four indicators for pages 0 to 3; any other position clears all
	 * four.
	 */
	public final void updateIndicators(int position) {
		indicator1.setSelected(position == 0);
		indicator2.setSelected(position== 1);
		indicator3.setSelected(position== 2);
		indicator4.setSelected(position== 3);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
			case R.id.btn_tos:{
				//利用規約を表示
				String url = getString(R.string.url_app_info_kiyaku);
				// Opens the terms page in AppInfoWebActivity under the first-license title.
				startActivity(AppInfoWebActivity.createIntent(getApplicationContext(), getString(R.string.license_first_title), url));
				break;
			}
			case R.id.btn_not_agree:{
				// 同意しない場合のダイアログを表示
				AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, getString(R.string.tutorial_disagree_msg), getString(R.string.license_return));
				// This branch only shows the message dialog and does not finish the activity.
				dialog.show(getSupportFragmentManager(), "Disagree");
				break;
			}
			case R.id.btn_start: {

				// Set before the preference writes, so the caller receives RESULT_OK once the
				// activity finishes.
				setResult(RESULT_OK);

				// チュートリアル表示済み版を保存
				SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("KyoValues",Context.MODE_PRIVATE).edit();
				edit.putString("PREF_SHOWN_TUTORIAL_VER", "4.0.0");
				// commit writes synchronously, so the shown version is stored before the config
				// requests start, and createIntentIfNotShown returns null on later launches.
				edit.commit();

				// プライバシーポリシー同意済み版を保存
				long ver = getApplicationContext().getSharedPreferences("KyoValues",Context.MODE_PRIVATE).getLong("PRIVACY_POLICY_VER", 0);
				AppPrefs.setAgreedPrivacyPolicyVer(getApplicationContext(), ver);

				// ライセンス同意済み版を保存
				long verL = getApplicationContext().getSharedPreferences("KyoValues",Context.MODE_PRIVATE).getLong("LASTEST_LICENSE_VER", 0);
				AppPrefs.setAgreedLicenseVer(getApplicationContext(), verL);

				//プライバシーポリシーに同意したことを保存
				String url = getString(R.string.url_app_info_kiyaku); //現状ライセンスも同じURLを表示している
				AppHelpers.savePreferenceString(getApplicationContext(), 0, "KyoValues", "AGREED_PRIVACY_POLICY_URL", url);

				Application app = getApplication();
				// The DNS resolution and dispatcher delivery run only when the application object
				// is SpnaviApplication, because they read its static repositories. The config
				// request below runs in either case.
				if (app instanceof SpnaviApplication){
					Context context = this.getApplicationContext();
					AppDependencies appDependencies = SpnaviApplication.repositories;
					new BootstrapDnsResolver(context, appDependencies).resolve(new TutorialDataCallback(this));

					new NetworkDispatcher(SpnaviApplication.repositories, 1).deliver(new SolrezaErrorAdapter(this));
				}

				//設定取得
				Context context = this.getApplicationContext();
				LoaderManager manager = this.getSupportLoaderManager();
				// Uses the same TutorialDataCallback type as the DNS resolution above, again built
				// with this activity.
				TutorialDataCallback listener = new TutorialDataCallback(this);
				SongApi.requestGetConfig(context, manager, listener);
				break;
			}
			// An indicator tap moves the pager, and onPageSelected then refreshes the indicator
			// selection.
			case R.id.image_indicator1: {
				pager.setCurrentItem(0);
				break;
			}
			case R.id.image_indicator2: {
				pager.setCurrentItem(1);
				break;
			}
			case R.id.image_indicator3: {
				pager.setCurrentItem(2);
				break;
			}
			case R.id.image_indicator4: {
				pager.setCurrentItem(3);
				break;
			}
		}
	}

	// ステータスバー・ナビゲーションバーの色をモードと接続状態に合わせる
	@Override
	public final void onPairingStateChanged(boolean isPairingActive) {
		// Takes the current mode from RoomManager to pick the status bar and navigation bar tints
		// for the given pairing state.
		RoomManager roomManager = RoomManager.instance;
		ErrorDialogs.applyStatusBarTint(this, roomManager.getMode(this), isPairingActive);
		ErrorDialogs.applyNavigationBarTint(this, roomManager.getMode(this), isPairingActive);
		roomManager.getMode(this);
	}

	/**
	 * Static, so any holder of the activity can request completion. It finishes only when the
	 * policy, license and notification flags are all true, and otherwise does nothing.
	 */
	public static void finishIfAllAccepted(TutorialActivity activity) {
		if (activity.policyAccepted && activity.licenseAccepted && activity.notificationChecked) {
			activity.finish();
		}
	}
}
