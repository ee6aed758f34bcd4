/*
 * Hosts the movie-sending screen as a VelreRaMainFragment, with a Wi-Fi icon view appended to the
 * title bar's right-side views. The karaoke ready and lost callbacks, and onResume, refresh the
 * icon. Pairing and mode changes rerun checkConnection, which sends a non-cancelable disconnect
 * dialog named "close" when the device is unpaired or not in Normal mode. onResult finishes on
 * "close" and navigates for the two error-dialog tags. The pairing listener is added in onResume
 * and removed in onPause.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.api.AppMode;
import app.api.ModeListener;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;

import app.dialog2.AppDialogFragment;

import app.karaoke.ui.KaraokeConnectionActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.velrera.VelreRaService;

import app.ui.BaseFragment;
import app.ui.VelreRaMainFragment;

@TargetApi(21)
public class VelreRaActivity
		extends KaraokeConnectionActivity
		implements PairingListener, ModeListener {

	public ImageView wifiIcon;
	private List<Integer> velreRaErrorList = new ArrayList<>();
	private List<Integer> currentReserveSongList = new ArrayList<>();
	private List<Integer> currentTransferSongList = new ArrayList<>();
	private List<Integer> notPresentLocalSongList = new ArrayList<>();
	private List<Integer> displayedSongIdList = new ArrayList<>();
	private static final String DIALOG_ACTION_FROM_VIDEO_PREVIEW = "VideoPreview";
	private static final String DIALOG_ACTION_FROM_MAIN_MENU = "jp.co.renbezo.spnavi.ui.TopFragment";
	public View titleBarView;

	@Override
	public final void onKaraokeReady() {
		updateWifiIcon();
	}
	@Override
	public final void onKaraokeLost() {
		updateWifiIcon();
	}

	public final void checkConnection() {
		PairingManager mgr = PairingManager.Session;
		RoomManager roomManager = RoomManager.instance;
		if (!mgr.isPaired() || roomManager.getMode(getApplicationContext()) != AppMode.Normal) {
			// When the KN_DEBUG_MODE preference is true, the disconnect dialog is suppressed
			// entirely.
			if (getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("KN_DEBUG_MODE", false)) {
				return;
			}
			// 接続外の場合、否応なしに切断ダイアログ表示
			AppDialogFragment dlg = AppDialogFragment.newMessageDialog(null, "カラオケ機器との接続が解除されたためムービー送信機能を終了します。", getString(R.string.ok));
			// Not cancelable, so the user has to confirm. The "close" name matches the tag that
			// onResult turns into finish().
			dlg.setCancelable(false);
			this.sendMessageToScreen("close", dlg);
		}
	}

	public final void stopTransferService() {
		// A stop action reaches VelreRaService through startForegroundService, and only while
		// connected.
		if(isKaraokeConnected()) {
			Intent intent = new Intent(this, VelreRaService.class);
			intent.setAction("ACTION_STOP_VIDEO_TRANSFER");
			startForegroundService(intent);
		}
	}

	public final void updateWifiIcon() {
		if (this.isKaraokeConnected()) {
			wifiIcon.setVisibility(View.VISIBLE);
			// While connected, the icon depends on PlaybackState.active: icon_wifi when active,
			// icon_wifi_lte otherwise. While disconnected it is hidden with GONE.
			if(PlaybackState.instance.active){
				wifiIcon.setImageResource(R.drawable.icon_wifi);
			}else{
				wifiIcon.setImageResource(R.drawable.icon_wifi_lte);
			}
		} else {
			wifiIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onModeChanged(RoomManager mgr, AppMode old_mode) {
		this.checkConnection();
	}

	/**
	 * Keeps the Wi-Fi view last among the right-side views. Two views give [v0, v1, titleBarView],
	 * and null passes only the Wi-Fi view.
	 */
	@Override
	public final void setRightViews (View... views) {
		if (views == null) {
			super.setRightViews(titleBarView);
		} else {
			View[] wifiIconArr = new View[views.length+1];
			for(int i = 0; i < views.length; i++){
				wifiIconArr[i] = views[i];
			}
			wifiIconArr[views.length] = titleBarView;
			super.setRightViews(wifiIconArr);
		}
	}

	@Override
	public final BaseFragment createFragment(Intent intent) {
		return new VelreRaMainFragment();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater Inflater = LayoutInflater.from(getApplicationContext());
		// Inflated without a parent so that setRightViews can take it. wifiIcon is assigned here,
		// before updateWifiIcon runs in onResume.
		titleBarView = Inflater.inflate(R.layout.layout_titlebar_wifi, null, false);
		wifiIcon = titleBarView.findViewById(R.id.icon_wifi);
		super.setRightViews(titleBarView);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		super.onPause();
		PairingManager.Session.removeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		PairingManager.Session.addListener(this);
		checkConnection();
		updateWifiIcon();
	}

	@Override
	public final void onResult(AppDialogFragment dialog, int which) {
		// The error tags navigate to the preview or main-menu destinations, and other tags are
		// ignored.
		if ("DIALOG_TAG_ERROR_GOTO_PREVIEW".equals(dialog.getTag())) {
			navigateTo(DIALOG_ACTION_FROM_VIDEO_PREVIEW);
		} else if ("DIALOG_TAG_ERROR_GOTO_MENU".equals(dialog.getTag())) {
			navigateTo(DIALOG_ACTION_FROM_MAIN_MENU);
		} else if ("close".equals(dialog.getTag())) {
			finish();
		}
	}

	@Override
	public final void onPairingStateChanged(boolean paired) {
		checkConnection();
	}
}
