/*
 * Hosts a WebView page with back, forward, home and reload buttons, a theme colour that follows
 * the app mode and pairing state, and an image download button guarded by a storage permission.
 * Pages load through loadContent, which prefers htmlContent, then currentUrl over the network, and
 * otherwise shows a bundled offline page. onUrlChanged tracks the loaded URL and reloads with
 * X-UUID headers when the page's query asks for it. handleReservationUri checks a tabnaviapp
 * reservation link against the paired room ID, line code and time window, then runs the
 * reservation through ReservationRepository or posts a TaskRunnable, showing an error dialog for
 * each failed check when showError is set. The WebView exists only between onCreateView and
 * onDestroyView, its history is carried across in webViewState, and pairing and mode listeners are
 * added in onResume and removed in onPause.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.api.AppMode;
import app.api.ModeListener;
import app.api.PairingListener;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.solreza.ChromeClient;
import app.di.ApiResult;
import app.dialog2.AppDialogFragment;
import app.dialog2.AuthCredentialHolder;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ResultListener;
import app.dialog2.ChoiceListener;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.media2.PermissionUtils;
import app.task.TaskRunnable;
import app.tasks.ReservationRunnable;
import reservation.ReservationRepository;
import backend.Codes;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * WebView で画面を表示し、予約用URIを処理するフラグメントの基底クラス。
 */
public abstract class WebPageFragment extends BaseFragment implements View.OnClickListener, PairingListener, ModeListener, ResultListener, ChoiceListener {
    /**
     * Storage write permission needed for an image download on releases before TIRAMISU;
     * getPermissions chooses between this and NO_PERMISSIONS.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Empty list returned by getPermissions from TIRAMISU on, so the download button has no
     * runtime permission to request there.
     */
    public static final String[] NO_PERMISSIONS = new String[]{};

    public View progressBar;
    public View bottomBar;
    public WebView webView;
    /**
     * Holds the host, realm and HttpAuthHandler that onResult(dialog, button, input) reads when
     * credentials are submitted, so they must be set before that dialog returns.
     */
    public final AuthCredentialHolder httpAuthState = new AuthCredentialHolder();
    /**
     * Filled from the WebView in onDestroyView and restored into the next WebView in onCreateView,
     * so back and forward history survives the view being rebuilt while the fragment lives.
     */
    public final Bundle webViewState = new Bundle();

    public FloatingActionButton downloadFab;
    public View leftButton;
    public View rightButton;

    /**
     * Last loaded URL other than about:blank; loadContent loads it and the download button uses it
     * as the file URL.
     */
    public String currentUrl;
    /**
     * When non-null, loadContent shows this HTML instead of loading currentUrl; setUrl clears it.
     */
    public String htmlContent;
    /**
     * URL waiting on the storage permission result; set in onClick before requestPermissions and
     * cleared once the download is confirmed.
     */
    public String pendingDownloadUrl;
    /**
     * Reservation URI parked while PairingActivity runs; onActivityResult replays it on success
     * and handleReservationUri clears it after dispatching.
     */
    public Uri pendingUri;
    /**
     * Set in onDetach; nothing in this class sets it back to false.
     */
    public boolean detached = false;

    /**
     * onClick calls this for both the permission check and the rationale check, so the two use the
     * same list for the running release.
     */
    public static String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return NO_PERMISSIONS;
        }
        return STORAGE_PERMISSIONS;
    }

    /**
     * One client instance for the fragment's lifetime, attached again to each WebView created in
     * onCreateView.
     */
    public final ModeWebViewClient webClient = new ModeWebViewClient(this, 0);

    /**
     * URL がロードされる直前に呼ばれる。
     *
     * @param url ロードが試みられたURL
     */
    public void onUrlChanged(String url) {
        // The WebView is null outside onCreateView..onDestroyView, so a callback arriving then
        // changes neither currentUrl nor the page.
        if ( webView == null ) {
            // detachされているかもしれない
            return;
        }
        // about:blank is the base URL used by loadContent for htmlContent and the offline page, so
        // skipping it keeps currentUrl on the real page for reload and download.
        if ( !"about:blank".equals(url) ) {
            currentUrl = url;
        }

        //クエリーパラメータが requestXUUIDを含んでいる場合はリロードして、ヘッダーにXUUIDをつける。
        HashMap<String, String> queryMap = parseQuery(url);
        String instructionToApp = queryMap.get("instructionToApp");
        if ((instructionToApp != null && instructionToApp.equals("requestXUUID")) && url.startsWith("https")) {
            // loadWithHeaders strips the marker from the URL, so the reloaded page no longer
            // matches here and the reload does not repeat.
            loadWithHeaders(url);
        }

    }

    /**
     * Splits everything after the first "?" on "&" and then on "=", keeping only pairs with
     * exactly two parts; values are not URL-decoded and a later duplicate key overwrites an
     * earlier one. Without "?", indexOf gives -1 and the whole URL is parsed. Example:
     * "?a=1&b&c=x=y&a=2" yields {a=2}, since "b" has one part, "c=x=y" has three, and "k=" would
     * also be dropped because split removes the trailing empty part.
     */
    public static HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> paramMap = new HashMap<>();
        String query = url.substring(url.indexOf("?") + 1);
        String[] params = query.split("&", 0);
        for (String param : params) {
            String[] keyValue = param.split("=", 0);
            if (keyValue != null && keyValue.length == 2) {
                paramMap.put(keyValue[0], keyValue[1]);
            }
        }
        return paramMap;
    }

    @Override
    public final boolean isRootScreen() {
        // Returns true after stepping the WebView back one page, and false when there is no
        // WebView or no history to go back to.
        if (webView == null ? false : webView.canGoBack()) {
            if (webView != null) {
                webView.goBack();
            }
            return true;
        }
        return false;
    }

    /**
     * currentUrl を指定し、直前のWebViewの状態を無視して再読込する。
     *
     * @param url 設定するURL文字列
     */
    public final void setUrl(String url) {
        // A null URL or the URL already in currentUrl is ignored, so repeating the call does not
        // reload the page.
        if (url != null && !url.equals(currentUrl)) {
            currentUrl = url;
            // Clearing htmlContent makes loadContent take the URL path rather than redisplaying
            // earlier HTML.
            htmlContent = null;
            loadContent();
        }
    }

    public final void loadContent() {
        if (webView == null) {
            // WebViewが破棄されている
            return;
        }
        // Order of choice: htmlContent, then currentUrl over the network, then the bundled offline
        // page when not connected; with neither htmlContent nor currentUrl nothing is loaded.
        if (htmlContent == null) {
            if (currentUrl == null) {
                return;
            }
            // ネットワーク接続チェック
            if (AndroidUtil.isNetworkConnected(appContext)) {
                if (webView != null) {
                    webView.loadUrl(currentUrl);
                }
            } else {
                // The offline page uses base URL about:blank, which onUrlChanged does not record,
                // so currentUrl still names the page to load on the next reload or loadContent
                // call.
                String html = AndroidUtil.readRawResource(appContext, R.raw.infonoconnect);
                if (webView != null) {
                    webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
                }
            }
        } else {
            webView.loadDataWithBaseURL("about:blank", htmlContent, "text/html", "UTF-8", null);
        }
    }

    /**
     * The dialog is tagged "Download" and carries the URL under "DownloadUrl"; onResult(dialog,
     * button) reads both and enqueues the download when button 1 is pressed.
     */
    public final void confirmDownload(String url) {
        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, "画像をダウンロードしますか？", "しない", "する");
        dialog.callback = this;
        dialog.getArguments().putString("DownloadUrl", url);
        showDialog("Download", dialog);
    }

    /**
     * テキスト設定
     *
     * @param name  名前
     * @param value 値。バックスラッシュとシングルクォートはエスケープする
     */
    public final void setInputValue(String name, String value) {
        if (webView == null) {
            return;
        }
        // Backslashes are doubled before quotes are escaped; the other order would also double the
        // backslash added in front of each quote. Example: it's\ becomes it\'s\\ inside the
        // single-quoted JavaScript string.
        final String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
        AndroidUtil.logDebug(this.getClass().getSimpleName(), "input value is " + escaped);
        // Assigns the value of the first element carrying the given name attribute; the null
        // callback means the script's result is not reported back.
        webView.evaluateJavascript("document.getElementsByName('"
                + name + "').item(0).value='"
                + escaped + "'", null);
    }

    /**
     * モードによって相違のあるUIカラーを更新する
     */
    public void updateTheme() {
        int color;
        ColorStateList fabTint;
        // SX mode takes precedence over pairing, giving three colour choices: SX, paired and not
        // paired; the same colour goes to the bottom bar and, as a tint list, to the download
        // button.
        if (RoomManager.instance.getMode(appContext) == AppMode.SX) {
            // SXモード
            color = appContext.getResources().getColor(R.color.main_color_sx);
            fabTint = appContext.getResources().getColorStateList(R.color.main_color_sx);
        } else {
            if (PairingManager.Session.isPaired()) {
                // ペアリングあり
                color = appContext.getResources().getColor(R.color.main_color_pairing);
                fabTint = appContext.getResources().getColorStateList(R.color.main_color_pairing);
            } else {
                // ペアリング無し
                color = appContext.getResources().getColor(R.color.main_color_no_pairing);
                fabTint = appContext.getResources().getColorStateList(R.color.main_color_no_pairing);
            }
        }
        // bottomBar and downloadFab are assigned in onCreateView, so this needs to run after it,
        // as onResume and the mode and pairing callbacks do.
        bottomBar.setBackgroundColor(color);
        downloadFab.setBackgroundTintList(fabTint);
    }

    public final void loadWithHeaders(String url) {
        // Removes every occurrence of the marker, turning instructionToApp=requestXUUID into
        // instructionToApp=, which parseQuery drops because split leaves a single part.
        url = url.replace("requestXUUID", "");
        HashMap<String, String> headers = new HashMap<>();
        // The UUID from AndroidUtil.getOrCreateUuid is sent as X-UUID together with X-AppID as
        // headers of this one load.
        String uuid = AndroidUtil.getOrCreateUuid(appContext);
        headers.put("X-UUID", uuid);
        headers.put("X-AppID", "YOUR_APP_ID");

        // Reached from onUrlChanged only after its null check, so webView is set there.
        webView.loadUrl(url, headers);
    }

    /**
     * ダウンロードボタンを表示中であれば、アニメーションして隠す
     */
    public static void hideDownloadFab(WebPageFragment fragment) {
        // Nothing happens when the button is already hidden; otherwise its tag becomes FALSE and
        // the exit animation runs with a VisibilityAnimationListener attached.
        if (fragment.downloadFab.getVisibility() == View.VISIBLE) {
            fragment.downloadFab.setTag(Boolean.FALSE);
            Animation animation = AnimationUtils.loadAnimation(fragment.appContext, R.anim.exit_below_100ms);
            animation.setAnimationListener(new VisibilityAnimationListener(fragment, 0));
            fragment.downloadFab.startAnimation(animation);
        }
    }

    public static boolean handleReservationUri(WebPageFragment fragment, final Uri uri, boolean showError) {
        if (uri == null) return false;
        final String host = uri.getHost();

        if ("tabnaviapp".equals(uri.getScheme()) &&
                ("reqEinyCf".equals(host))) {
            int err;

            // Pairing is checked first, so an unpaired device goes to the pairing screen before
            // any query parameter is read.
            if (PairingManager.Session.isPaired()) {
                PlaybackState playbackState = PlaybackState.instance;
                String machineId = playbackState.getRoomId();
                err = 4;
                if (machineId.equals("T") || machineId.equals("W") || machineId.equals("Z")) {
                    int checkScreen = (playbackState.getSessionStatus() - 1);
                    if (checkScreen == 3 || checkScreen == 4) {
                        err = 1;
                    } else {
                        err = 5;
                    }
                }
            } else {
                // ペアリングされていない
                err = 3;
            }

            // 「まだペアリングしていない」場合
            if (err == 3) {
                if (showError) {
                    // pendingUri and request code RESULT_FIRST_USER tie this to onActivityResult,
                    // which replays the URI when pairing returns RESULT_OK.
                    fragment.pendingUri = uri;
                    fragment.startActivityForResult(
                            new Intent(fragment.appContext, PairingActivity.class), Activity.RESULT_FIRST_USER);
                }
                return true;
            }

            // Only presence is required here; the value decides whether opening_time is mandatory
            // ("2") and is forwarded to the reservation.
            String streamingType = uri.getQueryParameter("streamingType");
            if (streamingType == null) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            PlaybackState playbackState = PlaybackState.instance;
            String machine_id = uri.getQueryParameter("machine_id");

            // machine_idがnullまたは空文字の場合
            if (TextUtils.isEmpty(machine_id)) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            // カラオケ機器のIDが許可リストに登録されているかを比較
            boolean vaildCode = false;
            // machine_id is a comma-separated allow list compared exactly with the paired room ID;
            // "T,Z" accepts room Z and rejects room W, and since parts are not trimmed "T, Z"
            // would not match Z.
            String[] strings = machine_id.split(",");
            for (String permit : strings) {
                playbackState.getRoomId().equals("Z");
                if (permit.equals(playbackState.getRoomId())) {
                    vaildCode = true;
                    break;
                }
            }

            if (!vaildCode) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "このカラオケ機器ではご利用になれません",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            // 許可された回線コード
            String lineCode = uri.getQueryParameter("line");
            if (lineCode == null) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            // カラオケ機器の回線が許可リストに登録されているかを比較
            strings = lineCode.split(",");
            boolean vaildLine = false;

            String fullLineCode = String.valueOf(Codes.codeForIndex(playbackState.getSessionStatus()));

            for (String permit : strings) {
                if (permit.equals(fullLineCode)) {
                    vaildLine = true;
                    break;
                }
            }

            if (!vaildLine) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "カラオケ機器の通信回線が対応していないためご利用になれません",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            String timeAllowed = uri.getQueryParameter("start");
            if (timeAllowed == null) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }
            // Start and end must be exactly 14 characters in yyyyMMddHHmmss; SimpleDateFormat
            // parses in the device's default time zone and is lenient by default, so an
            // out-of-range field rolls over instead of failing.
            if (timeAllowed.length() != 14) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            Date startDate;
            try {
                startDate = (new SimpleDateFormat(
                        "yyyyMMddHHmmss",
                        Locale.US)).parse(timeAllowed);
            } catch (ParseException e) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            Date now = new Date();
            // The window is inclusive: now equal to start passes here and now equal to end passes
            // the after check below.
            if (now.before(startDate)) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "このカラオケ機器では対象期間外のためご利用になれません",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            timeAllowed = uri.getQueryParameter("end");
            if (timeAllowed == null) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }
            if (timeAllowed.length() != 14) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            Date endDate;
            try {
                endDate = (new SimpleDateFormat(
                        "yyyyMMddHHmmss",
                        Locale.US)).parse(timeAllowed);
            } catch (ParseException e) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog(
                                    "予約に失敗しました",
                                    "パラメータが無効です",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            if (now.after(endDate)) {
                if (showError) {
                    fragment.showDialog("",
                            AppDialogFragment.newMessageDialog("予約に失敗しました",
                                    "このカラオケ機器では対象期間外のためご利用になれません",
                                    fragment.appContext.getString(R.string.close)));
                }
                return true;
            }

            // 解放日時
            String opening_time = uri.getQueryParameter("opening_time");
            // opening_time is required and parse-checked only for streamingType "2"; the parsed
            // Date is discarded and the raw string is forwarded.
            if ("2".equals(streamingType)) {
                if (opening_time == null) {
                    if (showError) {
                        fragment.showDialog("",
                                AppDialogFragment.newMessageDialog(
                                        "予約に失敗しました",
                                        "パラメータが無効です",
                                        fragment.appContext.getString(R.string.close)));
                    }
                    return true;
                }

                if (opening_time.length() != 14) {
                    if (showError) {
                        fragment.showDialog("",
                                AppDialogFragment.newMessageDialog(
                                        "予約に失敗しました",
                                        "パラメータが無効です",
                                        fragment.appContext.getString(R.string.close)));
                    }
                    return true;
                }

                try {
                    new SimpleDateFormat(
                            "yyyyMMddHHmmss",
                            Locale.US).parse(opening_time);
                } catch (ParseException e) {
                    if (showError) {
                        fragment.showDialog("",
                                AppDialogFragment.newMessageDialog(
                                        "予約に失敗しました",
                                        "パラメータが無効です",
                                        fragment.appContext.getString(R.string.close)));
                    }
                    return true;
                }
            }

            // Room Z reserves through ReservationRepository from here; any other room hands the
            // URI to TaskRunnable on the Network handler.
            if ("Z".equals(playbackState.getRoomId())) {

                Activity activity = fragment.getActivity();
                SpnaviApplication application = null;

                if (activity != null && activity.getApplication() instanceof SpnaviApplication) {
                    application = (SpnaviApplication) activity.getApplication();
                }

                // Without a SpnaviApplication the URI is reported as unhandled and no dialog is
                // shown.
                if (application == null) {
                    return false;
                }
                String songCode = uri.getQueryParameter("songCode");

                ReservationRepository reservationRepository = new ReservationRepository(SpnaviApplication.repositories);
                // A missing or non-numeric songCode, controlId or key is reported as an invalid
                // parameter before the progress dialog is shown.
                int songcode;
                long controlId;
                int revision;
                try {
                    songcode = Integer.parseInt(songCode);
                    controlId = Long.parseLong(uri.getQueryParameter("controlId"));
                    revision = Integer.parseInt(uri.getQueryParameter("key"));
                } catch (NumberFormatException e) {
                    if (showError) {
                        fragment.showDialog("",
                                AppDialogFragment.newMessageDialog(
                                        "予約に失敗しました",
                                        "パラメータが無効です",
                                        fragment.appContext.getString(R.string.close)));
                    }
                    return true;
                }
                // 進捗ダイアログ
                fragment.showDialog(
                        "Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
                String send = uri.getQueryParameter("rsvRoute");
                String title = uri.getQueryParameter("title");

                String contsSupplyType = uri.getQueryParameter("contsSupplyType");
                String contsSupplyOp = uri.getQueryParameter("contsSupplyOp");
                String client_original_id = uri.getQueryParameter("client_original_id");

                String netconts1name = uri.getQueryParameter("netconts1name");
                String netconts1id = uri.getQueryParameter("netconts1id");
                String netconts2name = uri.getQueryParameter("netconts2name");
                String netconts2id = uri.getQueryParameter("netconts2id");
                String netconts3name = uri.getQueryParameter("netconts3name");
                String netconts3id = uri.getQueryParameter("netconts3id");
                String netconts4name = uri.getQueryParameter("netconts4name");
                String netconts4id = uri.getQueryParameter("netconts4id");
                String netconts5name = uri.getQueryParameter("netconts5name");
                String netconts5id = uri.getQueryParameter("netconts5id");
                String netconts6name = uri.getQueryParameter("netconts6name");
                String netconts6id = uri.getQueryParameter("netconts6id");
                String netconts7name = uri.getQueryParameter("netconts7name");
                String netconts7id = uri.getQueryParameter("netconts7id");
                String netconts8name = uri.getQueryParameter("netconts8name");
                String netconts8id = uri.getQueryParameter("netconts8id");
                String netconts9name = uri.getQueryParameter("netconts9name");
                String netconts9id = uri.getQueryParameter("netconts9id");
                String netconts10name = uri.getQueryParameter("netconts10name");
                String netconts10id = uri.getQueryParameter("netconts10id");

                // DispatchHolder gets the fragment and the raw songCode string and receives the
                // outcome: onSuccess with result.data when code is 0, onError with the whole
                // result otherwise.
                DispatchHolder holder = new DispatchHolder(fragment, songCode);

                // アプリ内予約。Looper の無いスレッドではその場で実行し、ある場合は結果をそのスレッドに返す
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    ApiResult result = reservationRepository.reserve(
                            songcode,
                            controlId,
                            revision,
                            send,
                            title,
                            contsSupplyType,
                            contsSupplyOp,
                            client_original_id,
                            streamingType,
                            opening_time,
                            netconts1name,
                            netconts1id,
                            netconts2name,
                            netconts2id,
                            netconts3name,
                            netconts3id,
                            netconts4name,
                            netconts4id,
                            netconts5name,
                            netconts5id, netconts6name, netconts6id, netconts7name, netconts7id, netconts8name, netconts8id, netconts9name, netconts9id, netconts10name, netconts10id);
                    if (result.code == 0) {
                        holder.onSuccess(result.data);
                    } else {
                        holder.onError(result);
                    }
                } else {
                    // The handler is built on the caller's Looper before posting; the reservation
                    // itself runs on the thread behind the repository's workHandler, which also
                    // receives handler and holder.
                    Handler handler = new Handler(looper);
                    ((Handler) reservationRepository.workHandler).post(new ReservationRunnable(
                            reservationRepository,
                            songcode,
                            controlId,
                            revision,
                            send,
                            title,
                            contsSupplyType,
                            contsSupplyOp,
                            client_original_id,
                            streamingType,
                            opening_time,
                            netconts1name,
                            netconts1id,
                            netconts2name,
                            netconts2id,
                            netconts3name,
                            netconts3id,
                            netconts4name,
                            netconts4id,
                            netconts5name,
                            netconts5id, netconts6name, netconts6id, netconts7name, netconts7id, netconts8name, netconts8id, netconts9name, netconts9id, netconts10name, netconts10id, handler, holder));
                }
            } else {
                // 進捗ダイアログ
                fragment.showDialog(
                        "Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network));
                // TaskRunnable receives the fragment, the whole URI and the streamingType and
                // opening_time already checked above.
                HandlerThreadPool.getHandler("Network").post(new TaskRunnable(fragment, uri,
                        streamingType, opening_time, 3, false));
            }
            // Reached only after a dispatch, so a URI replayed after pairing is dropped once sent;
            // the error returns above leave pendingUri unchanged.
            fragment.pendingUri = null;
            return true;
        }
        return false;
    }

    @Override
    public final void onModeChanged(RoomManager roomManager, AppMode appMode) {
        // A mode change only recolours the bars; the page is not reloaded.
        updateTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AndroidUtil.logVerbose(this.getClass().getSimpleName(), "onCreateView()");
        WebView mWebView;

        View v = inflater.inflate(R.layout.fragment_web_new, container, false);

        progressBar = v.findViewById(R.id.layout_progress_bar);
        bottomBar = v.findViewById(R.id.layout_bottom);

        mWebView = (WebView) v.findViewById(R.id.mainView);

        // JavaScript and DOM storage stay on for the pages and for setInputValue; with multiple
        // windows unsupported, a link targeting a new window loads in this same WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // WebView本体
        webView = mWebView;
        // Restores the history that the previous view's onDestroyView saved; on the first creation
        // the bundle is still empty.
        webView.restoreState(webViewState);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new ChromeClient(this, 2));

        // 長押しイベントをはじく
        webView.setLongClickable(false);
        webView.setOnLongClickListener(new LongClickBlocker());

        // The progress bar starts hidden only when the restored page reports a finished load
        // (100).
        if (webView.getProgress() == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Runs after webView is assigned, since loadContent returns early while it is null.
        loadContent();

        // All buttons and the download button route their clicks to onClick.
        downloadFab = (FloatingActionButton) v.findViewById(R.id.fab_download);
        leftButton = v.findViewById(R.id.btn_left);
        rightButton = v.findViewById(R.id.btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        v.findViewById(R.id.btn_home).setOnClickListener(this);
        v.findViewById(R.id.btn_reload).setOnClickListener(this);
        downloadFab.setOnClickListener(this);

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // State must be saved before webView is nulled; from then on every method that checks
        // webView for null treats the page as gone.
        webView.saveState(webViewState);
        webView.setOnTouchListener(null);
        webView.setWebChromeClient(null);
        webView = null;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        detached = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the additions in onResume, so theme callbacks arrive only while the fragment
        // is resumed.
        PairingManager.Session.removeListener(this);
        RoomManager.instance.removeListener(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 matches requestPermissions in onClick. An empty grantResults means the
        // request was dismissed and counts as not granted.
        if (requestCode == 0) {
            boolean granted = grantResults.length > 0;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // A grant confirms the download and clears pendingDownloadUrl; a refusal keeps it and
            // passes it in the guide dialog's arguments under "DownloadUrl".
            if (pendingDownloadUrl != null) {
                if (granted) {
                    confirmDownload(pendingDownloadUrl);
                    pendingDownloadUrl = null;
                } else {
                    // 権限なし
                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                            getContext().getString(R.string.permission_dialog_web_image_dl_title),
                            getContext().getString(R.string.permission_dialog_web_image_dl_guide),
                            getContext().getString(R.string.cancel), getContext().getString(R.string.permission_dialog_btn_set_now));
                    dialog.callback = new DownloadPermissionListener(this, 1);
                    dialog.getArguments().putString("DownloadUrl", pendingDownloadUrl);
                    showDialog("PermissionFileDownloadGuide", dialog);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        PairingManager.Session.addListener(this);
        RoomManager.instance.addListener(this);
        // The theme is refreshed on every resume because pairing or mode may have changed while
        // the listeners were removed.
        updateTheme();
        // Back and forward enabled states are set only here; navigation from onClick does not
        // update them.
        leftButton.setEnabled(webView == null ? false : webView.canGoBack());
        rightButton.setEnabled(webView == null ? false : webView.canGoForward());
    }

    @Override
    public final void onPairingStateChanged(boolean paired) {
        updateTheme();
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int button, String[] input) {
        // Button 1 stores input[0] as user name and input[1] as password for the held host and
        // realm, then lets the waiting request proceed with them.
        if (button == 1) {
            // username/password
            webView.setHttpAuthUsernamePassword((String) httpAuthState.host, (String) httpAuthState.realm, input[0], input[1]);
            ((HttpAuthHandler) httpAuthState.handler).proceed(input[0], input[1]);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the startActivityForResult in handleReservationUri; the replay is posted rather
        // than run inline, so it starts after this callback has returned.
        if (requestCode == Activity.RESULT_FIRST_USER && resultCode == Activity.RESULT_OK) {
            if (pendingUri != null) {
                new Handler().post(new DispatchRunnable2(this, pendingUri, 22));
            }
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                if (webView != null) {
                    webView.reload();
                }
                break;
            case R.id.btn_left:
                if (webView == null ? false : webView.canGoBack()) {
                    if (webView != null) {
                        webView.goBack();
                    }
                }
                break;
            case R.id.btn_right:
                if (webView == null ? false : webView.canGoForward()) {
                    if (webView != null) {
                        webView.goForward();
                    }
                }
                break;
            case R.id.btn_home:
                // 戻れなくなるまで履歴を戻る
                WebView webView1 = WebPageFragment.this.webView;
                // Steps back one entry per pass until canGoBack is false, leaving the first page
                // in history; webView1 and webView refer to the same WebView.
                while (true) {
                    if (webView1 == null ? true : !webView1.canGoBack()) {
                        break;
                    }
                    if (webView != null) {
                        webView.goBack();
                    }
                }
                break;
            case R.id.fab_download:
                final String downloadUrl = currentUrl; // 変わる可能性があるので先に取ってしまう
                // Already granted confirms at once; previously refused shows an explanation dialog
                // whose DownloadPermissionListener carries the URL; otherwise the URL is parked
                // and the system request uses code 0, answered in onRequestPermissionsResult.
                if (PermissionUtils.hasAllPermissions(appContext, getPermissions())) {
                    confirmDownload(downloadUrl);
                } else {
                    // 許諾なし
                    if (PermissionUtils.shouldShowRationale(this, getPermissions())) {
                        // 拒否済み
                        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                                getContext().getString(R.string.permission_dialog_web_image_dl_title),
                                getContext().getString(R.string.permission_dialog_web_image_dl),
                                getContext().getString(R.string.next));
                        dialog.callback = new DownloadPermissionListener(this, 0);
                        dialog.getArguments().putString("DownloadUrl", downloadUrl);
                        showDialog("PermissionFileDownload", dialog);
                    } else {
                        pendingDownloadUrl = downloadUrl;
                        requestPermissions(getPermissions(), 0);
                    }
                }
                break;
        }
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int button) {
        final DownloadManager manager;
        final String url;
        // Only button 1 of the "Download" dialog starts a download; any other dialog reporting to
        // this callback is ignored.
        if ("Download".equals(dialog.getTag()) && button == 1) {
            Bundle bundle = dialog.getArguments();
            url = bundle.getString("DownloadUrl");
            manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf("/")));
            Uri dest = Uri.fromFile(file);
            request.setDestinationUri(dest);

            request.allowScanningByMediaScanner();
            // The file is kept out of the Downloads UI list but may be indexed by the media
            // scanner, and a notification is shown when it completes.
            request.setVisibleInDownloadsUi(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            manager.enqueue(request);
        }
    }
}
