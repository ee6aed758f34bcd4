/*
 * Hosts the app's bottom tab bar and swaps tab fragments inside main_container, with the tab set
 * chosen by the Normal or SX mode held in RoomManager. Intents flow through handleTabIntent, which
 * applies the mode, lets updateTabs rebuild the four tabs only when the mode differs from
 * currentMode, and then selects a tag through onTabSelected. Title and tab colors follow both mode
 * and pairing state and are refreshed from the RoomManager and PairingManager callbacks.
 * Registrations come in pairs by lifecycle: pairing in onCreate/onDestroy, RoomManager in
 * onStart/onStop, and the broadcast receiver and preference listener in onResume/onPause.
 * selectedTag is shared state that the badge and copy-dialog logic read.
 */
package jp.co.renbezo.spnavi.ui.activity;

import app.tab.TabItem;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.ModeListener;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.RoomManager;

import app.campaign.CampaignManager;

import app.dialog.MultiEventReceiver;

import app.dialog2.AppDialogFragment;
import app.dialog2.AuthCredentialHolder;
import app.dialog2.ChoiceListener;

import app.dialog.ErrorDialogs;

import app.karaoke.ui.BaseTabActivity;
import app.karaoke.ui.PreferenceChangeListener;
import app.karaoke.ui.SearchCategory;

import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;

import app.stamp.AppLogger;

import app.support.TaskDispatcher;

import app.tab.BaseTabFragment;
import app.tab.PageTabFragment;
import app.tab.StatefulTabFragment;
import app.tab.ZenbelixWebTabFragment;

import app.ui.DispatchRunnable2;
import app.ui.info.CopyInfoDialogFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.UserDataRepository;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import model.AppHelpers;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import textinput.ActionClickListener;

/**
 * MainTabActivity
 */
public class MainTabActivity extends BaseTabActivity implements PairingListener, ModeListener,
		ChoiceListener {
	/**
	 * Built in onCreate only when the application is SpnaviApplication; otherwise it stays null
	 * and the Zenbelix copy dialog never shows.
	 */
	public AuthCredentialHolder dataManager;
	/**
	 * Mode the current tab set was built for; it starts null, so the first updateTabs call always
	 * builds tabs.
	 */
	public AppMode currentMode;
	/**
	 * Registered for "EVENT_SCORE_RESULT_RECEIVED" broadcasts only between onResume and onPause.
	 */
	public final MultiEventReceiver modeReceiver = new MultiEventReceiver(this, 9);

	/**
	 * Attached to the "KyoValues" preferences in onResume and detached in onPause.
	 */
	public final PreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);
	/**
	 * Set only when the pairing tutorial flag is still true at onCreate, and then added as an
	 * overlay view.
	 */
	public View pairingOverlay;

	public static Intent createIntent(final Context context) {
		return new Intent(context, MainTabActivity.class);
	}

	/**
	 * The tab travels as a serializable extra under "EXTRA_TAB_ID", which handleTabIntent maps to
	 * a tag and a mode by ordinal.
	 */
	public static Intent createIntentForTab(final Context context,
			final SearchCategory tab) {
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.putExtra("EXTRA_TAB_ID", tab);
		return intent;
	}

	/**
	 * Highlights only the tab view whose tag equals id. When id matches no TabItem, the fragment
	 * stays as it is, but the Zenbelix badge and copy-dialog checks still run.
	 */
	@Override
	public final void onTabSelected(final String id) {
		// タブ検索
		final int tabCount = tabLayout.getChildCount();
		View targetTab;
		for (int i = 0; i < tabCount; i++) {
			targetTab = tabLayout.getChildAt(i);
			if (id.equals(targetTab.getTag())) {
				targetTab.setSelected(true);
			}
			else {
				targetTab.setSelected(false);
			}
		}

        // フラグメント切り替え
		TabItem tab = null;
		for (TabItem item : tabItems) {
			if (item.tag.equals(id)) {
				tab = item;
				break;
			}
		}
		if (tab != null) {
			final BaseTabFragment fragment = (BaseTabFragment) tab.page;
			// Reselecting the shown tab runs no transaction, so selectedTag and the onTabChanged
			// calls stay untouched.
			if (id.equals(selectedTag)) {
				// 選択済みの場合はトップに戻す
				fragment.navigateToTop();
			}
			else {
				final FragmentManager fm = getSupportFragmentManager();
				final FragmentTransaction transaction = fm.beginTransaction();
				// Every other visible fragment is hidden rather than removed, so its state lives
				// on until the tab set is rebuilt.
				final List<Fragment> fragments = fm.getFragments();
				if (fragments != null) {
					for (Fragment f : fragments) {
						if (f != null && !f.equals(fragment) && f.isVisible()) {
							transaction.hide(f);
						}
					}
				}
				// There are three cases: the fragment is detached, is already added (hidden by an
				// earlier switch, so shown again), or is new and goes into main_container under its tab tag.
				if (fragment.isDetached()) {
					transaction.attach(fragment);
				}
				else if (fragment.isAdded()) {
					AndroidUtil.logVerbose("MainTabActivity", "Fragment added");
					transaction.show(fragment);
				}
				else {
					transaction.add(R.id.main_container, fragment, tab.tag);
				}
				// Allowing state loss lets a tab switch commit even after the activity state was
				// saved, at the cost that this switch may not be restored.
				transaction.commitAllowingStateLoss();
				// selectedTag changes only here, after a real switch; an id that matches no
				// TabItem leaves it unchanged.
				selectedTag = id;

				// Every tab fragment in items, not only the two involved in the switch, is told
				// the new tag.
				for (BaseTabFragment item : (ArrayList<BaseTabFragment>) items) {
					item.onTabChanged(selectedTag);
				}
			}
		}

		// At this point selectedTag is already "Zenbelix" when the tab exists, so
		// updateZenbelixBadge clears the badge whatever the stored flag says.
		if ("Zenbelix".equals(id)) {
			// タブ選択にともない、歌スキ更新バッジ設定はOFF
			AppPrefs.setZenbelixUpdateBadge(getApplicationContext(), false);
			updateZenbelixBadge();
		}

		// 歌スキのデータ引き継ぎダイアログの表示確認(タブ切り替え時)
		showZenbelixDataCopyDialog();
	}

	/**
	 * Runs only on the Zenbelix tab, with a dataManager (null unless the application is
	 * SpnaviApplication) and with stored user data.
	 */
	public final void showZenbelixDataCopyDialog() {
		if ("Zenbelix".equals(selectedTag) && dataManager != null
				&& ((UserDataRepository) dataManager.repository).loadUserData() != null) {
			SharedPreferences pref = ((Context) dataManager.context)
					.getSharedPreferences("ZenbelixDataCopy", Context.MODE_PRIVATE);
			boolean showInfo = pref.getBoolean("SHOW_ZENBELIX_DATA_COPY_INFO", true);
			// The flag defaults to true, so the dialog appears the first time the conditions hold;
			// writing false right after showing keeps it from appearing again.
			if (showInfo) {
				CopyInfoDialogFragment dialog = new CopyInfoDialogFragment();
				dialog.show(getSupportFragmentManager(), "");
				//一度表示したら以降は表示しない
				SharedPreferences.Editor editor = ((Context) dataManager.context)
						.getSharedPreferences("ZenbelixDataCopy", Context.MODE_PRIVATE).edit();
				editor.putBoolean("SHOW_ZENBELIX_DATA_COPY_INFO", false);
				editor.apply();
			}
		}
	}

	/**
	 * Maps the "EXTRA_TAB_ID" extra to a tag and mode, applies the mode, rebuilds tabs if needed
	 * and selects the tag. Without the extra it keeps the stored mode and picks a tab only when
	 * none is selected yet, so a plain relaunch leaves the current tab alone.
	 */
	public final void handleTabIntent(final Intent intent) {
		final SearchCategory tabId = (SearchCategory) intent.getSerializableExtra(
				"EXTRA_TAB_ID");

		String nextTab = null;
		AppMode nextMode;
		if (tabId != null) {
			// IDのタブに遷移
			switch (tabId.ordinal()) {
				// Ordinals 0-3 open tabs in Normal mode and 4-7 open tabs in SX mode. "Remocon"
				// and "Zenbelix" use the same tag in both modes.
				case 0:
					nextTab = "Search";
					nextMode = AppMode.Normal;
					break;

				case 1:
					nextTab = "Remocon";
					nextMode = AppMode.Normal;
					break;

				case 2:
					nextTab = "Zenbelix";
					nextMode = AppMode.Normal;
					break;

				case 3:
					nextTab = "Moriage";
					nextMode = AppMode.Normal;
					break;

				case 4:
					nextTab = "Search_SX";
					nextMode = AppMode.SX;
					break;

				case 5:
					nextTab = "Remocon";
					nextMode = AppMode.SX;
					break;

				case 6:
					nextTab = "Zenbelix";
					nextMode = AppMode.SX;
					break;

				case 7:
					nextTab = "PlusContents";
					nextMode = AppMode.SX;
					break;

				// Ordinals above 7 fall back to the search tab of the stored mode.
				default:
					nextMode = RoomManager.instance.getMode(getApplicationContext());
					if (nextMode == AppMode.SX) {
						nextTab = "Search_SX";
					}
					else {
						nextTab = "Search";
					}
					break;
			}
		}
		else {
			nextMode = RoomManager.instance.getMode(getApplicationContext());
			if (selectedTag == null) {
				if (nextMode == AppMode.SX) {
					nextTab = "Search_SX";
				}
				else {
					nextTab = "Search";
				}
			}
		}

		// Example: in Normal mode, ordinal 7 sets SX here; updateTabs then builds the SX tabs and
		// selects "Search_SX", and the onTabSelected call below moves on to "PlusContents".
		RoomManager.instance.setMode(getApplicationContext(), nextMode, true);
		updateTabs();
		// nextTab is null only when there is no extra and a tab is already selected.
		if (nextTab != null) {
			onTabSelected(nextTab);
		}
	}

	/**
	 * SX mode uses tab_color_sx; any other mode uses tab_color.
	 */
	public final void updateTabBarColor() {
		if (RoomManager.instance.getMode(getApplicationContext()) == AppMode.SX) {
			int color = getResources().getColor(R.color.tab_color_sx);
			tabLayout.setBackgroundColor(color);
		}
		else {
			int color = getResources().getColor(R.color.tab_color);
			tabLayout.setBackgroundColor(color);
		}
	}

	/**
	 * Rebuilds only when the stored mode differs from currentMode, so the repeated calls from
	 * onResume and onModeChanged do nothing while the mode is unchanged. Each rebuild creates new
	 * fragments and selects that mode's search tab. The two sets share the "Remocon" and
	 * "Zenbelix" tags and differ in the first tab's tag and in the fourth tab. A mode outside both
	 * cases updates currentMode without changing the tabs.
	 */
	public final void updateTabs() {
		AppMode nextMode = RoomManager.instance.getMode(getApplicationContext());
		if (currentMode != nextMode) {
			currentMode = nextMode;
			switch (nextMode) {
				case Normal: {
					TabItem[] tabs = new TabItem[4];
					StatefulTabFragment searchTab = new StatefulTabFragment(1);
					searchTab.seekPosition = 1;
					searchTab.setArguments(new Bundle());
					tabs[0] = new TabItem("Search", R.string.tab_song_search,
							R.drawable.icon_navi_search, searchTab);
					PageTabFragment remoconTab = new PageTabFragment(2);
					remoconTab.setArguments(new Bundle());
					tabs[1] = new TabItem("Remocon", R.string.tab_remocon,
							R.drawable.icon_navi_remocon, remoconTab);
					ZenbelixWebTabFragment zenbelixTab = new ZenbelixWebTabFragment();
					zenbelixTab.setArguments(new Bundle());
					tabs[2] = new TabItem("Zenbelix", R.string.tab_zenbelix,
							R.drawable.icon_navi_zenbelix, zenbelixTab);
					PageTabFragment moriageTab = new PageTabFragment(0);
					moriageTab.setArguments(new Bundle());
					tabs[3] = new TabItem("Moriage", R.string.tab_moriage,
							R.drawable.icon_navi_moriage, moriageTab);
					setTabs(tabs);
					onTabSelected("Search");
					break;
				}

				case SX: {
					TabItem[] tabs = new TabItem[4];
					StatefulTabFragment searchTab = new StatefulTabFragment(0);
					searchTab.seekPosition = 1;
					searchTab.setArguments(new Bundle());
					tabs[0] = new TabItem("Search_SX", R.string.tab_song_search,
							R.drawable.icon_navi_search, searchTab);
					PageTabFragment remoconTab = new PageTabFragment(2);
					remoconTab.setArguments(new Bundle());
					tabs[1] = new TabItem("Remocon", R.string.tab_remocon,
							R.drawable.icon_navi_remocon, remoconTab);
					ZenbelixWebTabFragment zenbelixTab = new ZenbelixWebTabFragment();
					zenbelixTab.setArguments(new Bundle());
					tabs[2] = new TabItem("Zenbelix", R.string.tab_zenbelix,
							R.drawable.icon_navi_zenbelix, zenbelixTab);
					PageTabFragment contentsTab = new PageTabFragment(1);
					contentsTab.setArguments(new Bundle());
					tabs[3] = new TabItem("PlusContents", R.string.tab_plus_contents,
							R.drawable.icon_navi_contents, contentsTab);
					setTabs(tabs);
					onTabSelected("Search_SX");
					break;
				}
			}
		}
	}

	/**
	 * SX mode always gets main_color_sx; only in other modes does the pairing state choose between
	 * the pairing and no-pairing colors.
	 */
	public final void updateMainColor() {
		if (RoomManager.instance.getMode(getApplicationContext()) == AppMode.SX) {
			int color = getResources().getColor(R.color.main_color_sx);
			titleBar.setBackgroundColor(color);
		}
		else {
			if (PairingManager.Session.isPaired()) {
				int color = getResources().getColor(R.color.main_color_pairing);
				titleBar.setBackgroundColor(color);
			}
			else {
				int color = getResources().getColor(R.color.main_color_no_pairing);
				titleBar.setBackgroundColor(color);
			}
		}
	}

	public final void updateZenbelixBadge() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("KyoValues",
				Context.MODE_PRIVATE);
		// The flag defaults to false, so when the preference is missing the badge is cleared.
		boolean update = prefs.getBoolean("PREF_ZENBELIX_UPDATE_BADGE", false);
		// "N" is shown only when the update flag is set and the Zenbelix tab is not selected.
		if (update) {
			if (!"Zenbelix".equals(selectedTag)) {
				setBadgeText("N");
			}
			else {
				setBadgeText(null);
			}
		}
		else {
			setBadgeText(null);
		}
	}


	// region Listener
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// Inside onCreate the steps run in this order: background work is posted, the pairing
		// state is applied, dataManager is set up and the intent's tab is opened; after that come
		// the tutorial overlay, the information screen and the notification permission check.
		super.onCreate(savedInstanceState);
		// Web content debugging follows the application's debuggable flag.
		WebView.setWebContentsDebuggingEnabled(SpnaviApplication.debuggable);

		final String TAG = "MainTabActivity";
		AndroidUtil.logVerbose(TAG, "onCreate [" + getTaskId() + "]");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		AppLogger.logAppLaunch(getApplicationContext());
		// Work is posted to the "Network" handler thread and to the campaign manager's own
		// handler, so neither runs inside this call.
		HandlerThreadPool.getHandler("Network").post(new TaskDispatcher(this, 20));
		CampaignManager campaignManager = CampaignManager.instance;
		Context applicationContext = getApplicationContext();
		campaignManager.handler.post(new DispatchRunnable2(campaignManager, applicationContext, 3));
		PairingManager.Session.addListener(this);
		// Applying the current pairing state right away sets the title and tab colors before any
		// pairing callback arrives.
		onPairingStateChanged(PairingManager.Session.isPaired());

		// dataManager must exist before handleTabIntent, because tab selection ends in
		// showZenbelixDataCopyDialog, which reads it.
		Application app = getApplication();
		if (app instanceof SpnaviApplication) {
			dataManager = new AuthCredentialHolder(getApplicationContext(),
					SpnaviApplication.repositories, 10);
		}

		// 指定されたTABを開く
		handleTabIntent(getIntent());

		SharedPreferences prefs = getApplicationContext().getSharedPreferences("KyoValues",
				Context.MODE_PRIVATE);
		// The tutorial flag defaults to true, so the pairing guide overlay, with an
		// ActionClickListener on its close button, is added on each launch until the flag turns
		// false.
		boolean needConfirm = prefs.getBoolean("jp.co.renbezo.spnavi.PREF_PAIRING_TUTORIAL", true);
		if (needConfirm) {
			// 歌スキとペアリングの接続方法直リンク導線
			pairingOverlay = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.layout_tabactivity_pairing_navigation, null, false);
			View button = pairingOverlay.findViewById(R.id.btn_close);
			button.setOnClickListener(new ActionClickListener(this, 8));
			addOverlayView(pairingOverlay);
		}

		// 起動中にインフォメーションが更新されていた場合に自動的に開く
		if (getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
				.getLong("SHOWN_INFO_VER", 0)
				!= getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
				.getLong("LASTEST_INFO_VER", 0)) {
			startActivity(new Intent(this, InformationActivity.class));

			AppHelpers.savePreferenceLong(getSharedPreferences("KyoValues", Context.MODE_PRIVATE),
					"SHOWN_INFO_VER",
					getSharedPreferences("KyoValues",
							Context.MODE_PRIVATE)
							.getLong("LASTEST_INFO_VER", 0));
		}

		// 初回のみ通知の許可確認(Android13以降)
		boolean isFirstTime = getSharedPreferences(
				"KyoValues",
				Context.MODE_PRIVATE)
				.getBoolean("jp.co.renbezo.spnavi.PREF_SHOW_NOTIFICATION_PERMISSION_CHECK", true);
		// TIRAMISU is Android 13, where POST_NOTIFICATIONS is a runtime permission.
		if (isFirstTime && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// 通知が許可されていなかったらダイアログ表示
			if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != 0) {
				ActivityCompat.requestPermissions(this,
						new String[]{"android.permission.POST_NOTIFICATIONS"},
						1);
				SharedPreferences.Editor editor = getSharedPreferences("KyoValues",
						Context.MODE_PRIVATE).edit();
				editor.putBoolean("jp.co.renbezo.spnavi.PREF_SHOW_NOTIFICATION_PERMISSION_CHECK", false);
				editor.apply();
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Balances the addListener call in onCreate.
		PairingManager.Session.removeListener(this);
	}

	@Override
	public final void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// A reused instance receives new tab requests here and applies them the same way as at
		// launch.
		handleTabIntent(intent);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Undoes both registrations made in onResume.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(modeReceiver);
		getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(preferenceListener);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The sleep-mode preference keeps the screen on while this activity is resumed; otherwise
		// the flag is cleared.
		if (AppPrefs.isSleepMode(getApplicationContext())) {
			// スリープ禁止
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
			// スリープ許可
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Catches a mode change made while the activity was paused before the colors and the badge
		// are refreshed.
		updateTabs();
		updateMainColor();

		IntentFilter filter = new IntentFilter();
		filter.addAction("EVENT_SCORE_RESULT_RECEIVED");
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(modeReceiver, filter);
		updateZenbelixBadge();

		getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(preferenceListener);

		// 歌スキのデータ引き継ぎダイアログの表示確認(タブ切り替え時)
		showZenbelixDataCopyDialog();
	}

	@Override
	public final void onStart() {
		super.onStart();
		RoomManager.instance.addListener(this);
		// Calling onModeChanged right after registering brings colors and tabs in line with any
		// mode change made while stopped.
		onModeChanged(RoomManager.instance, RoomManager.instance.getMode(getApplicationContext()));
	}

	@Override
	public final void onStop() {
		super.onStop();
		RoomManager.instance.removeListener(this);
	}

	@Override
	public final void onModeChanged(final RoomManager manager, final AppMode data) {
		// A mode change refreshes colors and error dialogs and, unlike a pairing change, can also
		// rebuild the tabs.
		updateMainColor();
		updateTabBarColor();

		ErrorDialogs.refresh(this);
		updateTabs();
	}

	@Override
	public final void onPairingStateChanged(final boolean data) {
		// Pairing affects only colors and error dialogs, because the tab set depends on mode
		// alone.
		updateMainColor();
		updateTabBarColor();

		ErrorDialogs.refresh(this);
	}

	@Override
	public final void onResult(final AppDialogFragment dialog, final int which) {
		// Only the "StartupMessage" dialog is handled. Its message id is stored under
		// "DISPLAYED_STARTUP_MESSAGE_ID" whatever button was chosen, and which == 1 also opens the
		// "action" URL, if present, with ACTION_VIEW.
		final String id = dialog.getTag();
		if ("StartupMessage".equals(id)) {
			Bundle args = dialog.getArguments();
			AppHelpers.savePreferenceString(getApplicationContext(), 0, "KyoValues",
					"DISPLAYED_STARTUP_MESSAGE_ID",
					args.getString("id"));

			if (which == 1) {
				String actionUrl = args.getString("action");
				if (actionUrl != null) {
					startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl))
					);
				}
			}
		}
	}
	// endregion
}
