/*
 * Hosts one ZenbelixWebView inside a tab fragment and uses it both as a web portal and as the
 * entry point for movie reservations. onCreate builds the web view once, with the portal URL
 * carrying app and device parameters. createContentView attaches that same instance to each new
 * layout, and onDestroyView detaches it. startMovieReservation validates the machine, line, type,
 * count and key. When no machine is paired, it stores the parameters in pendingArgs and starts
 * pairing; onActivityResult request code 4 replays them by posting a ZenbelixTask. onResume
 * re-registers the score receiver, pushes the stored login into the web view, and starts One Tap
 * sign-in once when logged out; that result returns as request code 1.
 */
package app.zenbelix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;

import app.api.AppMode;
import app.api.RoomManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.bridge.ZenbelixScreenType;
import app.campaign.DeviceModel;
import app.campaign.ZenbelixMovieType;
import app.solreza.ChromeClient;
import app.solreza.ClickHandler;
import app.dialog.MultiEventReceiver;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import trackers.MovieViewModel;
import app.pairing.PairingRepository;
import app.push.AppTaskHandler;
import reservation.ReservationRepository;
import app.signin.FailureListener;
import app.tasks.RecordMode;
import app.tasks.ZenbelixTask;
import app.ui.SeekCallback;
import app.ui.TabTopBaseFragment;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.AuthInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.LineType;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import model.AppHelpers;

public final class ZenbelixWebFragment extends TabTopBaseFragment {
	public MovieViewModel movieRepository;
    public ReservationRepository reservationRepository;
	public AppTaskHandler repositoryManager;
	public View errorLayout;
	public View titleBarView;
	/**
	 * Compared in onResume with the web view's current URL; when the two are equal, the page is
	 * reloaded.
	 */
	public String targetUrl;
	public ZenbelixWebView webView;
	/**
	 * Read each time a layout is created, so a recreated view shows the same error state as
	 * before.
	 */
	public boolean hasError;
	/**
	 * Holds the reservation parameters across the pairing activity round trip. It is overwritten
	 * on every unpaired request, so only the latest request is replayed.
	 */
	public Bundle pendingArgs;
	/**
	 * Set on the first logged-out resume so that One Tap sign-in begins at most once per fragment
	 * instance; nothing in this class resets it.
	 */
	public boolean signInRequested;

	/**
	 * Compared with both the One Tap credential and the stored account; login is pushed into the
	 * web view only when the ID or the password differs.
	 */
	public String savedUserId;
	public String savedPassword;
	/**
	 * Consumed by request code 3 and then cleared, so each chooser result is delivered once.
	 */
	public ValueCallback fileChooserCallback;

	// デバグモード
	public final boolean debugMode = SpnaviApplication.debuggable;

	// アナリスト点数受信用イベントハンドラ
	public final MultiEventReceiver scoreReceiver = new MultiEventReceiver(this, 19);

	/**
	 * Returns true when back was consumed by stepping web history; false leaves back handling to
	 * the caller.
	 */
	@Override
    public final boolean isRootScreen() {
		// WebViewのhistoryを参照して「戻る」を処置する
		if (webView != null && webView.canGoBack()) {
			if (webView != null) {
				webView.goBack();
			}
			return true;
		}

		return false;
    }

	/**
	 * The same web view instance is added to every new layout. This relies on onDestroyView
	 * detaching it first, because addView throws IllegalStateException for a child that still has
	 * a parent.
	 */
	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
		View view = inflater.inflate(R.layout.fragment_zenbelix, container, false);

		// エラーレイアウト
		errorLayout = view.findViewById(R.id.layout_error);
		if (errorLayout != null) {
			View reloadButton = errorLayout.findViewById(R.id.btn_reload);
			if (reloadButton != null) {
				reloadButton.setOnClickListener(new ClickHandler(this, 10));
			}
		}

		if (errorLayout != null) {
			errorLayout.setVisibility(hasError ? View.VISIBLE : View.GONE);
		}

		// WebViewを組み込み
		ViewGroup contentView = view.findViewById(R.id.layout_zenbelix);
		if (contentView != null) {
			contentView.addView(webView);
		}

		return view;
	}

	/**
	 * Runs its checks in a fixed order: context, pairing, SX mode, machine type, line type, type,
	 * count, key. Each failure shows a message dialog and returns. On success it computes the icon
	 * code, notifies the parent, sends analytics, shows a progress dialog and reserves. nanoId
	 * becomes the integer key, and key becomes the partial-song flag.
	 */
	public final void startMovieReservation(String type, String momansuMovieId, String slcodeStr, String naviTitle, String nanoId, String solrezaCount, String key, ZenbelixScreenType movieScreenType) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		// 未ペアリングの場合はペアリング後に予約する
		MovieViewModel movieP = movieRepository;
		// machineInfo is null both when the repository is missing and when no machine is paired;
		// either case goes to pairing.
		MachineInfo machineInfo = movieP != null ? ((PairingRepository) movieP.machineRepository).getMachineInfo() : null;
		if (machineInfo == null) {
			Bundle arguments = new Bundle();
			arguments.putString("PARAM_TYPE", type);
			arguments.putString("PARAM_MOVIE_ID", momansuMovieId);
			arguments.putString("PARAM_SLC", slcodeStr);
			arguments.putString("PARAM_TITLE", naviTitle);
			arguments.putString("PARAM_KEY", nanoId);
			arguments.putString("PARAM_SOLREZA_CNT", solrezaCount);
			arguments.putString("PARAM_PERMIT", key);
			arguments.putString("PARAM_FUNCTION_ID", movieScreenType.code);
			pendingArgs = arguments;

			// Request code 4 is matched in onActivityResult, which replays these arguments after a
			// successful pairing.
			startActivityForResult(new Intent(context, PairingActivity.class), 4);
			return;
		}

		// SXの場合
		if (RoomManager.instance.getMode(context) == AppMode.SX) {
			showDialog("", AppDialogFragment.newMessageDialog(
					"予約に失敗しました",
					"このカラオケ機器ではご利用になれません",
					context.getString(R.string.close)));
			return;
		}

		// マシンタイプ
		DeviceModel deviceModel;
		// Only Xandr, Zeus, BM and Dipper are accepted; Zeus maps to Max and BM to Max2. Every
		// other type fails here.
		switch (machineInfo.machineType) {
			case Xandr:
				deviceModel = DeviceModel.Xandr;
				break;
			case Zeus:
				deviceModel = DeviceModel.Max;
				break;
			case BM:
				deviceModel = DeviceModel.Max2;
				break;
			case Dipper:
				deviceModel = DeviceModel.Dipper;
				break;

			default:
				showDialog("", AppDialogFragment.newMessageDialog(
						"予約に失敗しました",
						"このカラオケ機器ではご利用になれません",
						context.getString(R.string.close)));
				return;
		}

		// 回線判定
		LineType lineType = MachineInfo.currentLineType();
		// Only HB and BB lines continue; any other line type shows the line-specific error.
		switch (lineType) {
			case HB:
			case BB:
				break;

			default:
				showDialog("", AppDialogFragment.newMessageDialog(
						"予約に失敗しました",
						"カラオケ機器の通信回線が対応していないためご利用になれません",
						context.getString(R.string.close)));
				return;
		}

		ZenbelixMovieType zenbelixMovieType;
		String analyticsCategory;
		RecordMode recordMode;

		// areEqual is null-safe, so a null type falls through to the error branch like any value
		// other than "0" or "2".
		if (kotlin.jvm.internal.Intrinsics.areEqual(type, "0")) {
			recordMode = RecordMode.Playback;
			analyticsCategory = "ZenbelixMovieViewingReservation";
			zenbelixMovieType = ZenbelixMovieType.View;

		} else if (kotlin.jvm.internal.Intrinsics.areEqual(type, "2")) {
			recordMode = RecordMode.RecordMovie;
			analyticsCategory = "ZenbelixMovieCollaborationReservation";
			zenbelixMovieType = ZenbelixMovieType.Solreza;

		} else { // 別の種別の場合はエラー
			showDialog("", AppDialogFragment.newMessageDialog(
					"予約に失敗しました",
					"このカラオケ機器ではご利用になれません",
					context.getString(R.string.close)));
			return;
		}

		// キー（-6〜6、それ以外は0）
		int permit = 0;
		// Values outside "-6".."6" keep 0. A null nanoId or solrezaCount throws
		// NullPointerException, since a Java String switch calls hashCode on its value.
		switch (nanoId) {
			case "-6":
				permit = -6;
				break;
			case "-5":
				permit = -5;
				break;
			case "-4":
				permit = -4;
				break;
			case "-3":
				permit = -3;
				break;
			case "-2":
				permit = -2;
				break;
			case "-1":
				permit = -1;
				break;
			case "0":
				permit = 0;
				break;
			case "1":
				permit = 1;
				break;
			case "2":
				permit = 2;
				break;
			case "3":
				permit = 3;
				break;
			case "4":
				permit = 4;
				break;
			case "5":
				permit = 5;
				break;
			case "6":
				permit = 6;
				break;
		}

		String solrezaRecType = null;
		// Only the four accepted machine types reach this switch, so the default branch here
		// covers Xandr alone.
		switch (machineInfo.machineType) {
			case Zeus:
			case BM:
			case Dipper:
				// solrezaCount picks a recorder code per machine family. For example, count "3"
				// gives "11" on the Hikari types and "3" elsewhere. Count "5" is accepted only for
				// Playback, so a collaboration with 5 leaves the code null and fails below. Any
				// other count also fails.
				switch (solrezaCount) {
					case "5":
						switch (recordMode) {
							case Playback:
								solrezaRecType = "101";
								break;

							default:
								break;
						}
						break;

					case "4":
						solrezaRecType = "100";
						break;
					case "3":
						solrezaRecType = "11";
						break;
					case "2":
						solrezaRecType = "10";
						break;
					case "1":
						solrezaRecType = "1";
						break;
				}
				break;

			default:
				switch (solrezaCount) {
					case "5":
						switch (recordMode) {
							case Playback:
								solrezaRecType = "5";
								break;

							default:
								break;
						}
						break;
					case "4":
						solrezaRecType = "4";
						break;
					case "3":
						solrezaRecType = "3";
						break;
					case "2":
						solrezaRecType = "2";
						break;
					case "1":
						solrezaRecType = "1";
						break;
				}
				break;
		}

		if (solrezaRecType == null) {
			showDialog("", AppDialogFragment.newMessageDialog(
					"予約に失敗しました",
					"このカラオケ機器ではご利用になれません",
					context.getString(R.string.close)));
			return;
		}

		boolean isPartialSong;

		// "true" yields isPartialSong false and "false" yields true; it is passed to reserveMovie
		// as 1 or 0. Null or any other value fails.
		if (kotlin.jvm.internal.Intrinsics.areEqual(key, "true")) {
			isPartialSong = false;

		} else if (kotlin.jvm.internal.Intrinsics.areEqual(key, "false")) {
			isPartialSong = true;

		} else { // 別の値の場合はエラー
			showDialog("", AppDialogFragment.newMessageDialog(
					"予約に失敗しました",
					"このカラオケ機器ではご利用になれません",
					context.getString(R.string.close)));
			return;
		}

		int iconCode;

		// 遷移元種別の判定
		Bundle arguments = getArguments();
		int songSelect;
		if (arguments != null) {
			int songSelectOrdinal = arguments.getInt("PARAM_SONG_SELECT_TYPE_ORDINAL");

			songSelect = 1;
			for (int code = 1; code <= 30; code++) {
				if (AppHelpers.toIndexCode(code) == songSelectOrdinal) {
					songSelect = code;
					break;
				}
			}
		} else {
			songSelect = 0;
		}

		// Example: with no arguments and a screen type of ordinal 4, iconCode becomes 24, and
		// categoryCode(24) goes into analytics.
		if (songSelect != 0) { // 引数で指定されている場合、見つかった種別を使う
			iconCode = songSelect;

		} else {
			// Keyed on the enum ordinal, so reordering ZenbelixScreenType changes these codes.
			// Ordinal 5, and any ordinal above 6, gives 1.
			switch (movieScreenType.ordinal()) {
				case 0:
					iconCode = 6;
					break;
				case 1:
					iconCode = 7;
					break;
				case 2:
					iconCode = 8;
					break;
				case 3:
					iconCode = 9;
					break;
				case 4:
					iconCode = 24;
					break;
				case 6:
					iconCode = 30;
					break;

				default:
					iconCode = 1;
					break;

			}
		}
		// The parent receives the icon code before the analytics event and the reservation are
		// sent.
		notifyParentFragment(iconCode);

		AppUtil.sendAnalyticsEventWithParams(context, analyticsCategory,
				kotlin.collections.MapsKt.mapOf(
						new kotlin.Pair("TransitionSource", AppHelpers.categoryCode(iconCode)),
						new kotlin.Pair("MovieId", momansuMovieId),
						new kotlin.Pair("slc", slcodeStr),
						new kotlin.Pair("count", solrezaCount)));

		// 予約処理
		// 送信中のダイアログを表示
		showDialog("Send", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));

		// Reservation runs only when the repository was created in onCreate. The AppTaskHandler
		// receives the context, this fragment, the device model and the movie type.
		ReservationRepository movieHelper = reservationRepository;
		if (movieHelper != null) {
			AppTaskHandler param = new AppTaskHandler(context, this, deviceModel, zenbelixMovieType);
			// Integer.parseInt throws NumberFormatException when slcodeStr is not a decimal
			// integer.
			movieHelper.reserveMovie(momansuMovieId, Integer.parseInt(slcodeStr), permit, AppHelpers.iconCode(iconCode), naviTitle, recordMode, solrezaRecType, isPartialSong ? 1 : 0, param);
		}
	}

	/**
	 * Only a parent that implements SeekCallback receives the code; any other parent, or no
	 * parent, ignores it.
	 */
	public final void notifyParentFragment(int backIconCode) {
		// 親のFragment経由で送る
		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof SeekCallback) {
			((SeekCallback) parentFragment).onSeekPosition(backIconCode);
		}
	}

	/**
	 * The count is read only when the array contains AnalystScore and a context exists; otherwise
	 * null is passed to the badge. The preference defaults to 0.
	 */
	public final void updateAnalystBadge(ZenbelixScreenType[] zenbelixScreenTypes) {
		// アナリスト点数バッジの更新
		Integer analystCount = null;
		if (kotlin.collections.ArraysKt.contains(zenbelixScreenTypes, ZenbelixScreenType.AnalystScore)) {
			// バッジにセットする新着数の取得
			Context context = getContext();
			if (context != null) {
				analystCount = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getInt("PREF_NEW_ANALYST_SCORE_COUNT", 0);
			}
		}

		ZenbelixWebView webView = this.webView;
		if (webView != null) {
			webView.setBadgeCount(analystCount);
		}
	}

    /**
     * An index above 0 means an earlier page exists. In that case the bottom views switch to the
     * title bar inflated in onCreate and back is enabled. At index 0, titlebarViews is restored
     * and back is disabled.
     */
    public final void updateNavigationButtons() {
	    // Historyを見てナビゲーションボタンを表示
	    if ((webView != null ? webView.getCurrentIndex() : 0) > 0) {
		    showMailbox(false, false);
		    setBottomViews(titleBarView);
		    setBackEnabled(true);

	    } else {
		    setBottomViews(titlebarViews);
		    setBackEnabled(false);
	    }
    }

	/**
	 * Request codes: 1 is the One Tap credential, 2 is the save confirmation, 3 is the form file
	 * chooser and 4 is pairing. Any other code goes to the superclass.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1: { // ワンタップサインインの結果取得
				Context context = getContext();
				if (context == null) {
					return;
				}

				// A cancelled One Tap returns before the credential is parsed, so
				// getSignInCredentialFromIntent is not called on an empty result.
				if (resultCode == Activity.RESULT_CANCELED) {
					AndroidUtil.logDebug("AutoLogin", "OneTap canceled.");
					return;
				}

				try {
					SignInCredential credential = Identity.getSignInClient(context).getSignInCredentialFromIntent(data);
					// Comparing with the saved values avoids pushing an identical login into the
					// web view again.
					if (!kotlin.jvm.internal.Intrinsics.areEqual(credential.getId(), savedUserId) ||
							!kotlin.jvm.internal.Intrinsics.areEqual(credential.getPassword(), savedPassword)) {

						String password = credential.getPassword();
						// A credential without a password is logged and ignored, leaving the web
						// view's login unchanged.
						if (password == null) {
							AndroidUtil.logDebug("AutoLogin", "OneTap account password == null");
							return;
						}

                        ZenbelixWebView webView = this.webView;
						if (webView != null) {
                            String id = credential.getId();
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(id, "credential.id");
							webView.setZenbelixLoginInfo(id, password);
						}
					}

				} catch (ApiException e) {
					e.printStackTrace();

					// Network-error and cancel statuses are logged and end the flow. Other status
					// codes are only printed.
					switch (e.getStatusCode()) {
						case CommonStatusCodes.NETWORK_ERROR:
							AndroidUtil.logDebug("AutoLogin", "OneTap encountered a network error.");
							return;

						case CommonStatusCodes.CANCELED:
							AndroidUtil.logDebug("AutoLogin", "OneTap dialog was closed.");
							return;
					}

					e.printStackTrace();
				}
				return;
			}

			case 2: { // ワンタップサインイン保存確認ダイアログ結果取得
				if (resultCode == Activity.RESULT_OK) {
					AndroidUtil.logDebug("AutoLogin", "OneTap saved.");

				} else if (resultCode == Activity.RESULT_CANCELED) { // ユーザがキャンセルで返した
					AndroidUtil.logDebug("AutoLogin", "OneTap canceled.");
				}
				return;
			}

			case 3: { // フォーム内ファイル選択ダイアログの結果
				if (fileChooserCallback != null) {
                    // parseResult converts the result to a Uri array, or to null when it was
                    // cancelled, and the web page's chooser receives that value.
                    fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				}
				fileChooserCallback = null;
				return;
			}

			case 4: // 機器ペアリングの結果無事、自動的に予約情報を送る
				if (resultCode == Activity.RESULT_OK) {
					Context context = getContext();
					if (context == null) {
						return;
					}

					// Every stored value must be present. Any missing key abandons the replay
					// silently, without a dialog.
					Bundle arguments = pendingArgs;
					if (arguments == null) {
						return;
					}

					String type = arguments.getString("PARAM_TYPE");
					if (type == null) {
						return;
					}

					String momansuMovieId = arguments.getString("PARAM_MOVIE_ID");
					if (momansuMovieId == null) {
						return;
					}

					String slcodeStr = arguments.getString("PARAM_SLC");
					if (slcodeStr == null) {
						return;
					}

					String naviTitle = arguments.getString("PARAM_TITLE");
					if (naviTitle == null) {
						return;
					}

					String nanoId = arguments.getString("PARAM_KEY");
					if (nanoId == null) {
						return;
					}

					String solrezaCount = arguments.getString("PARAM_SOLREZA_CNT");
					if (solrezaCount == null) {
						return;
					}

					String key = arguments.getString("PARAM_PERMIT");
					if (key == null) {
						return;
					}


					String functionId = arguments.getString("PARAM_FUNCTION_ID");
					if (functionId == null) {
						return;
					}

					// Finds the screen type whose code matches the stored function ID; an unknown
					// code falls back to None.
					ZenbelixScreenType movieScreenType = ZenbelixScreenType.None;
					for (ZenbelixScreenType screenType : ZenbelixScreenType.values()) {
						if (kotlin.jvm.internal.Intrinsics.areEqual(functionId, screenType.code)) {
							movieScreenType = screenType;
							break;
						}
					}

					// ダイアログを配置
					String title = "";
					// Types other than "0" and "2" abort, matching the types that
					// startMovieReservation accepts.
					if (kotlin.jvm.internal.Intrinsics.areEqual(type, "0")) {
						title = context.getString(R.string.dialog_zenbelix_movie_view_reserve);
					} else if (kotlin.jvm.internal.Intrinsics.areEqual(type, "2")) {
						title = context.getString(R.string.dialog_zenbelix_movie_solreza_reserve);
					} else {
						return;
					}

					// Posting to the main looper makes the task run after onActivityResult
					// returns, rather than inside it.
					new Handler(Looper.getMainLooper()).post(new ZenbelixTask(title, context, this, type, momansuMovieId, slcodeStr, naviTitle, nanoId, solrezaCount, key, movieScreenType, 2));
				}
				return;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds the web view once per fragment, before any createContentView; the title-bar view
	 * inflated here is used later by updateNavigationButtons.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		titleBarView = inflater.inflate(R.layout.layout_titlebar_zenbelix, null, false);

		setTitle("");
		setBackEnabled(false);

		Activity activity = getActivity();
		Application application = activity != null ? activity.getApplication() : null;

		// Repositories are created only under SpnaviApplication. Otherwise they stay null, and the
		// null checks elsewhere skip them; for example, a null movieRepository sends every
		// reservation to pairing.
		if (application instanceof SpnaviApplication) {
			repositoryManager = new AppTaskHandler(SpnaviApplication.repositories, 10);

			// Movie予約に使うRepository
			reservationRepository = new ReservationRepository(SpnaviApplication.repositories);
			movieRepository = new MovieViewModel(SpnaviApplication.repositories);
		}

		// カラオケ専用ブラウザ
		Context context = getContext();
        // Throws NullPointerException when the fragment has no context, so onCreate requires an
        // attached fragment.
        kotlin.jvm.internal.Intrinsics.checkNotNull(context);
        ZenbelixWebView webView = new ZenbelixWebView(context);

	    webView.setDebug(debugMode);

        webView.setWebChromeClient(new ChromeClient(this, 4));
        // Separate ZenbelixWebCallbacks instances serve as the page-change listener and the event
        // listener.
        webView.setPageChangeListener(new ZenbelixWebCallbacks(this));
        webView.setErrorListener(new TransferCallbacks(this, 1));
        webView.setEventListener(new ZenbelixWebCallbacks(this));

		// URL構築
		context = getContext();
		if (context != null) {
			webView.jsidStore = "YOUR_JSID";
			webView.pwdStore = "YOUR_PASSWORD";

			String appId = "YOUR_APP_ID";
			String appVer = AndroidUtil.getAppVersion(context);
			String uuid = AndroidUtil.getOrCreateUuid(context);
			String osName = "Android";
			String osVer = Build.VERSION.RELEASE;

			String device;
			String carrier;
			try {
				// The model and carrier names are URL-encoded because they can contain spaces; for
				// example, a model "Pixel 7" becomes "Pixel+7". UTF-8 is always supported, so the
				// catch only rethrows the checked exception.
				device = URLEncoder.encode(Build.MODEL, "UTF-8");

				carrier = AndroidUtil.getNetworkOperatorName2(context);
				carrier = URLEncoder.encode(carrier, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}

			// Only device and carrier are encoded; appVer, uuid and osVer are inserted as they
			// are.
			String url = String.format("%s?X-AppId=%s&X-AppVer=%s&X-UUID=%s&X-OSName=%s&X-OSVer=%s&X-Device=%s&X-Carrier=%s",
					"https://web.example/portal/", appId, appVer, uuid, osName, osVer,
					device == null ? "" : device,
					carrier == null ? "" : carrier);
			webView.loadUrl(url);
		}
        // The field is assigned only after setup, so createContentView always receives a
        // configured web view.
        this.webView = webView;
	}

	/**
	 * Detaching here lets the next createContentView add the same web view to the new layout.
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();

		// WebViewを親ViewGroupから削除
		ViewParent parent = webView != null ? webView.getParent() : null;
		ViewGroup parentWebView = (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
		if (parentWebView != null) {
			parentWebView.removeView(webView);
		}
	}

	/**
	 * Unregistering on pause pairs with the registration in onResume, so the receiver is active
	 * only while the fragment is resumed.
	 */
	@Override
	public final void onPause() {
		super.onPause();

		// アナリスト点数更新イベントの受信を停止
		Context context = getContext();
		if (context != null) {
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(scoreReceiver);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// アナリスト点数更新イベントを受け取るように
		Context context = getContext();
		if (context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("EVENT_SCORE_RESULT_RECEIVED");
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(scoreReceiver, filter);
			// The badge is refreshed right away because any score events sent during the pause
			// were not received.
			updateAnalystBadge(new ZenbelixScreenType[]{ZenbelixScreenType.AnalystScore});
		}

		// 自身のアカウント情報を読み込む → アカウント情報をWebViewに反映
		boolean loggedIn; {
			AppTaskHandler repositories = repositoryManager;
			// A null result, or a missing repository, counts as logged out.
			ZenbelixData userEntity = repositories != null ? ((NaviSessionRepository) repositories.second).loadUserData() : null;
			if (userEntity == null) {
				// 未ログイン状態に移行時、nameとpwdを破棄
				if (!TextUtils.isEmpty(savedUserId) && !TextUtils.isEmpty(savedPassword)) {
					if (webView != null) {
						webView.setZenbelixLoginInfo("", "");
					}
				}
				loggedIn = false;
			} else {
				// 後からログインした場合、その情報をWebViewにセット
				AuthInfo accountInfo = userEntity.loginData;
				// When either the name or the password differs from the saved values, the stored
				// account replaces the web view's login.
				if (!kotlin.jvm.internal.Intrinsics.areEqual(accountInfo.name, savedUserId) || !kotlin.jvm.internal.Intrinsics.areEqual(accountInfo.pwd, savedPassword)) {
					if (webView != null) {
						webView.setZenbelixLoginInfo(accountInfo.name, accountInfo.pwd);
					}
				}
				loggedIn = true;
			}
		}

		// 自動ログインの起動中のため、再度しない
		if (!loggedIn && !signInRequested) {
			signInRequested = true;

			// ワンタップログインの確認
			Context ctx = getContext();
			if (ctx != null) {
				// Requests saved passwords only; no other credential types are enabled in this
				// request.
				BeginSignInRequest signInRequest = BeginSignInRequest.builder()
						.setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
								.setSupported(true)
								.build())
						.build();
				Identity.getSignInClient(ctx).beginSignIn(signInRequest)
						.addOnSuccessListener(new SignInResultListener(this, 0))
						.addOnFailureListener(new FailureListener(24));
			}
		}

		// WebViewのナビゲーションボタンの調整
		updateNavigationButtons();

		// 現在のURLが対象URLと一致する場合、Webページをリロード
		if (webView != null) {
			String url = webView.getUrl();
			if (url != null) {
				AndroidUtil.logVerbose("ZenbelixWebFragment", "currentUrl:" + url);
				AndroidUtil.logVerbose("ZenbelixWebFragment", "targetUrl: " + targetUrl);
				// A null targetUrl never matches here because url is known to be non-null.
				if (kotlin.jvm.internal.Intrinsics.areEqual(url, targetUrl)) {
					if (webView != null) {
						webView.reload();
					}
				}
			}
		}
	}
}
