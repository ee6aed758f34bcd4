/*
 * Shows a movie-search web page in a ZenbelixWebView and turns reservation parameters into a movie
 * reservation on the paired machine. The web view is built and loaded once in onCreate.
 * onCreateView and onDestroyView then attach it to the layout and detach it again, so its page and
 * history outlive the fragment's views. startReservation checks pairing, app mode, machine type,
 * line type and its string parameters, then calls ReservationRepository.reserveMovie with a
 * MovieViewModel callback. When no machine is paired, it parks the parameters in pendingArgs,
 * opens PairingActivity and resumes in onActivityResult. onResume and onPause pair the
 * score-result receiver, and onResume also restarts the page when the stored login no longer
 * matches lastQuery and lastKind.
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.AppMode;
import app.api.RoomManager;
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
import app.push.AppTaskHandler;
import app.tasks.RecordMode;
import app.tasks.ZenbelixTask;
import app.ui.BaseFragment;
import app.ui.SeekCallback;

import reservation.ReservationRepository;
import trackers.MovieViewModel;
import app.pairing.PairingRepository;

import model.AppHelpers;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineType;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import java.net.URLEncoder;

/**
 * 動画検索の WebView 画面。画面から本体への動画予約も行う。
 */
public final class MovieSearchFragment extends BaseFragment {

    /**
     * The movie page for one song: kind is PARAM_KIND (the screen the user came from) and value is
     * PARAM_VALUE (the song's number), both sent with the page request.
     */
    public static MovieSearchFragment newInstance(int kind, String value) {
        MovieSearchFragment fragment = new MovieSearchFragment();
        // PARAM_SONG_SELECT_TYPE_ORDINAL, which startReservation reads, is not put here, so
        // Bundle.getInt yields 0 for it.
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("PARAM_KIND", kind);
        args.putString("PARAM_VALUE", value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * File-chooser callback. For request code 1, onActivityResult hands it the chosen Uris and
     * then clears it, so each callback is answered once.
     */
    public ValueCallback filePathCallback;
    /**
     * These three helpers are built in onCreate only when the activity's application is a
     * SpnaviApplication. Otherwise they stay null: onResume sees no user data, startReservation
     * treats the machine as unpaired, and reserveMovie is skipped.
     */
    public AppTaskHandler searchRepository;
    public ReservationRepository reservationManager;
    public MovieViewModel reservationRequestHelper;

    /**
     * errorLayout is shown or hidden from hasError each time the view is created; webView is
     * created in onCreate and re-parented on every view creation.
     */
    public View errorLayout;
    public ZenbelixWebView webView;

    public boolean hasError;
    /**
     * One-shot flag: onResume clears it and reloads the page once.
     */
    public boolean needsReload;
    /**
     * Reservation parameters kept while PairingActivity runs, and read back under the same PARAM_
     * keys in onActivityResult.
     */
    public Bundle pendingArgs;

    /**
     * onResume compares lastQuery with the stored login name and lastKind with the stored
     * password; both are reset to empty whenever the search restarts.
     */
    public String lastQuery;
    public String lastKind;

    public final boolean debugMode = SpnaviApplication.debuggable;
    /**
     * Registered for EVENT_SCORE_RESULT_RECEIVED in onResume and unregistered in onPause, so
     * broadcasts arrive only while the fragment is resumed.
     */
    public final MultiEventReceiver eventReceiver = new MultiEventReceiver(this, 18);

    /**
     * Lets the web view consume a back press: with history it goes back one page and returns true;
     * with no history or no web view it returns false.
     */
    @Override
    public final boolean isRootScreen() {
        boolean canBack = webView != null && webView.canGoBack();
        if (canBack) {
            if (webView != null) webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * contentType picks viewing ("0") or collaboration ("2"), evalType becomes the numeric key,
     * solrezaCnt the narrowing code and permit the open range. Each rejected check shows a message
     * dialog and returns without reserving; the unpaired case instead stores the parameters and
     * opens pairing.
     */
    public final void startReservation(@NonNull String contentType, @NonNull String movieId, @NonNull String slc,
                          @NonNull String title, @NonNull String evalType, @NonNull String solrezaCnt,
                          @NonNull String permit, @NonNull ZenbelixScreenType screenType ) {
        final var context = getContext();
        // Without an attached context no dialog or activity can be started, so nothing happens.
        if (context == null) return;

        final var machineInfo = reservationRequestHelper != null
                ? ((PairingRepository) reservationRequestHelper.repository).getMachineInfo()
                : null;

        // No paired machine: PairingActivity is started with request code 2, and onActivityResult
        // turns its RESULT_OK reply back into a reservation. screenType is stored by its code and
        // looked up again there.
        if (machineInfo == null) {
            final var args = new Bundle();
            args.putString("PARAM_TYPE", contentType);
            args.putString("PARAM_MOVIE_ID", movieId);
            args.putString("PARAM_SLC", slc);
            args.putString("PARAM_TITLE", title);
            args.putString("PARAM_KEY", evalType);
            args.putString("PARAM_SOLREZA_CNT", solrezaCnt);
            args.putString("PARAM_PERMIT", permit);
            args.putString("PARAM_FUNCTION_ID", screenType.code);

            pendingArgs = args;

            final var intent = new Intent(context, PairingActivity.class);
            startActivityForResult(intent, 2);
            return;
        }

        // Mode SX is refused before the machine type is examined.
        if (RoomManager.instance.getMode(context) == AppMode.SX) {
            showDialog("", AppDialogFragment.newMessageDialog(
                    "\u4e88\u7d04\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
                    "\u3053\u306e\u30ab\u30e9\u30aa\u30b1\u6a5f\u5668\u3067\u306f\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093",
                    context.getString(R.string.close)));
            return;
        }

        DeviceModel deviceModel;
        // Only four machine types map to a DeviceModel for the callback; any other type gets the
        // failure dialog.
        switch (machineInfo.machineType) {
            case Zeus:
                deviceModel = DeviceModel.Max;
                break;
            case BM:
                deviceModel = DeviceModel.Max2;
                break;
            case Dipper:
                deviceModel = DeviceModel.Dipper;
                break;
            case Xandr:
                deviceModel = DeviceModel.Xandr;
                break;
            default:
                showDialog("", AppDialogFragment.newMessageDialog(
                        "\u4e88\u7d04\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
                        "\u3053\u306e\u30ab\u30e9\u30aa\u30b1\u6a5f\u5668\u3067\u306f\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093",
                        context.getString(R.string.close)));
                return;
        }

        final var lineType = MachineInfo.currentLineType();
        // Only lines HB and BB can reserve; any other line type falls to the default branch, which
        // shows a different failure message.
        switch (lineType) {
            case HB:
            case BB:
            {
                kotlin.Triple data;
                // contentType picks the record mode, analytics event key and movie type together:
                // "0" gives Playback and View, "2" gives RecordMovie and Solreza, and anything
                // else is refused.
                if (contentType.equals("0")) {
                    data = new kotlin.Triple(RecordMode.Playback,
                            "ZenbelixMovieViewingReservation",
                            ZenbelixMovieType.View);
                } else if (contentType.equals("2")) {
                    data = new kotlin.Triple(RecordMode.RecordMovie,
                            "ZenbelixMovieCollaborationReservation",
                            ZenbelixMovieType.Solreza);
                } else {
                    showDialog("", AppDialogFragment.newMessageDialog(
                            "\u4e88\u7d04\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
                            "\u3053\u306e\u30ab\u30e9\u30aa\u30b1\u6a5f\u5668\u3067\u306f\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093",
                            context.getString(R.string.close)));
                    return;
                }

                final var mode = (RecordMode) data.getFirst();
                final var eventKey = (String) data.getSecond();
                final var movieType = (ZenbelixMovieType) data.getThird();

                final int key;
                // evalType maps "-6" to "-1" and "1" to "6" onto the same integer; any other
                // string, such as "0" or "7", gives key 0 rather than a failure.
                switch (evalType) {
                    case "1":
                        key = 1;
                        break;
                    case "2":
                        key = 2;
                        break;
                    case "3":
                        key = 3;
                        break;
                    case "4":
                        key = 4;
                        break;
                    case "5":
                        key = 5;
                        break;
                    case "6":
                        key = 6;
                        break;
                    case "-1":
                        key = -1;
                        break;
                    case "-2":
                        key = -2;
                        break;
                    case "-3":
                        key = -3;
                        break;
                    case "-4":
                        key = -4;
                        break;
                    case "-5":
                        key = -5;
                        break;
                    case "-6":
                        key = -6;
                        break;
                    default:
                        key = 0;
                }

                // narrowing is the solrezaCnt count in a model-specific form; it stays null, and
                // the reservation is refused, for any count outside 1 to 5.
                String narrowing = null;
                final var machineType = machineInfo.machineType;
                // These three machine types take the count in binary form: 1 gives "1", 2 gives
                // "10", 3 gives "11", 4 gives "100", 5 gives "101".
                if (machineType == MachineType.Zeus || machineType == MachineType.BM
                        || machineType == MachineType.Dipper) {
                    // Max, Max2, Dipper
                    switch (solrezaCnt) {
                        case "1":
                            narrowing = "1";
                            break;
                        case "2":
                            narrowing = "10";
                            break;
                        case "3":
                            narrowing = "11";
                            break;
                        case "4":
                            narrowing = "100";
                            break;
                        // A count of 5 is allowed only for RecordMovie (contentType "2"); for
                        // Playback narrowing stays null and the request is refused.
                        case "5":
                            switch (mode) {
                                case RecordMovie:
                                    narrowing = "101";
                                    break;
                            }
                            break;
                    }
                } else {
                    // その他の機種
                    switch (solrezaCnt) {
                        case "1":
                            narrowing = "1";
                            break;
                        case "2":
                            narrowing = "2";
                            break;
                        case "3":
                            narrowing = "3";
                            break;
                        case "4":
                            narrowing = "4";
                            break;
                        case "5":
                            switch (mode) {
                                case RecordMovie:
                                    narrowing = "5";
                                    break;
                            }
                            break;
                    }
                }

                if (narrowing == null) {
                    showDialog("", AppDialogFragment.newMessageDialog(
                            "\u4e88\u7d04\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
                            "\u3053\u306e\u30ab\u30e9\u30aa\u30b1\u6a5f\u5668\u3067\u306f\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093",
                            context.getString(R.string.close)));
                    return;
                }

                final int openRange;
                // permit must be exactly "true" (open range 0) or "false" (open range 1);
                // Intrinsics.areEqual is a null-aware equals, and any other text is refused.
                if (kotlin.jvm.internal.Intrinsics.areEqual(permit, "true")) {
                    openRange = 0;
                } else if (kotlin.jvm.internal.Intrinsics.areEqual(permit, "false")) {
                    openRange = 1;
                } else {
                    showDialog("", AppDialogFragment.newMessageDialog(
                            "\u4e88\u7d04\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
                            "\u3053\u306e\u30ab\u30e9\u30aa\u30b1\u6a5f\u5668\u3067\u306f\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093",
                            context.getString(R.string.close)));
                    return;
                }

                // With an arguments bundle, songSelectType becomes the first code from 1 to 30
                // whose AppHelpers.toIndexCode equals the stored ordinal, which reads as 0 when
                // absent.
                int songSelectType = 0;
                final var arguments = getArguments();
                if (arguments != null) {
                    final int raw = arguments.getInt("PARAM_SONG_SELECT_TYPE_ORDINAL");
                    // 一致するものがない場合は 1
                    songSelectType = 1;
                    for (int code = 1; code <= 30; code++) {
                        if (AppHelpers.toIndexCode(code) == raw) {
                            songSelectType = code;
                            break;
                        }
                    }
                }
                // Screen-type fallback, used when there is no arguments bundle: ordinals 0 to 4
                // give 6, 7, 8, 9 and 24, ordinal 6 gives 30, and ordinal 5 or any other gives 1.
                if (songSelectType == 0) {
                    switch (screenType.ordinal()) {
                        case 0:
                            songSelectType = 6;
                            break;
                        case 1:
                            songSelectType = 7;
                            break;
                        case 2:
                            songSelectType = 8;
                            break;
                        case 3:
                            songSelectType = 9;
                            break;
                        case 4:
                            songSelectType = 24;
                            break;
                        case 6:
                            songSelectType = 30;
                            break;
                        default:
                            songSelectType = 1;
                            break;
                    }
                }

                // The parent hears the song select type before the request is sent, even if the
                // reservation later fails.
                notifyParent(songSelectType);

                // The event name is the key chosen from contentType; TransitionSource comes from
                // songSelectType through AppHelpers.categoryCode.
                AppUtil.sendAnalyticsEventWithParams(
                        context,
                        eventKey,
                        kotlin.collections.MapsKt.mapOf(
                                new kotlin.Pair("TransitionSource", AppHelpers.categoryCode(songSelectType)),

                                new kotlin.Pair("MovieId", movieId),
                                new kotlin.Pair("slc", slc),
                                new kotlin.Pair("count", solrezaCnt)
                        )
                );

                // The progress dialog is tagged "Send" and shown before the request goes out.
                showDialog("Send", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
                if (reservationManager != null) {
                    // slc is parsed as a decimal integer, so "12" is sent as 12, and a non-numeric
                    // slc throws NumberFormatException. The MovieViewModel passed last receives
                    // the result together with this fragment, the device model and the movie type.
                    reservationManager.reserveMovie(movieId, Integer.parseInt(slc), key,
                            AppHelpers.iconCode(songSelectType),
                            title, mode, narrowing, openRange,
                            new MovieViewModel(context,
                                    MovieSearchFragment.this,
                                    deviceModel,
                                    movieType));
                }
                break;
            }
            default:
                showDialog("", AppDialogFragment.newMessageDialog(
                        "\u4e88\u7d04\u306b\u5931\u6557\u3057\u307e\u3057\u305f",
                        "\u30ab\u30e9\u30aa\u30b1\u6a5f\u5668\u306e\u901a\u4fe1\u56de\u7dda\u304c\u5bfe\u5fdc\u3057\u3066\u3044\u306a\u3044\u305f\u3081\u3054\u5229\u7528\u306b\u306a\u308c\u307e\u305b\u3093",
                        context.getString(R.string.close)));
        }
    }

    /**
     * Starts the search over: the history has been unwound to the first page, which is loaded
     * again so that it follows the current login.
     */
    public final void resetSearch() {
        // Only reloads the page currently shown; onResume walks the history back to its first
        // entry before calling this.
        if (webView != null) {
            webView.reload();
        }
    }

    public final void notifyParent(int currentSongSelectType) {
        // Forwards the value only when the parent fragment implements SeekCallback; with no parent
        // or another parent type it does nothing.
        final var parentFragment = getParentFragment();
        if (parentFragment instanceof SeekCallback) {
            ((SeekCallback) parentFragment).onSeekPosition(currentSongSelectType);
        }
    }

    public final void updateScoreBadge(ZenbelixScreenType[] arr) {
        // The count is read only when arr contains AnalystScore and a context exists; otherwise
        // null reaches setBadgeCount. A missing preference reads as 0, so onResume's call shows 0,
        // not null, on first run.
        Integer num = null;
        if (kotlin.collections.ArraysKt.contains(arr, ZenbelixScreenType.AnalystScore)) {
            final var context = getContext();
            if (context != null) {
                final var prefs = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
                num = prefs.getInt("PREF_NEW_ANALYST_SCORE_COUNT", 0);
            }
        }
        if (webView != null) {
            webView.setBadgeCount(num);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 answers the file chooser: parseResult turns the result into a Uri array,
        // or null when cancelled. The callback is cleared even if it was already null.
        if (requestCode == 1) {
            if (filePathCallback != null) {
                final var uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                filePathCallback.onReceiveValue(uris);
            }
            filePathCallback = null;
            return;
        }

        // 本体ペアリング完了時の処理
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            final var context = getContext();
            if (context == null) return;
            final var args = pendingArgs;
            if (args == null) return;

            // Every saved parameter must be present; if any is null the resumed reservation is
            // dropped without a message.
            final var type = args.getString("PARAM_TYPE");
            if (type == null) return;
            final var movieId = args.getString("PARAM_MOVIE_ID");
            if (movieId == null) return;
            final var slc = args.getString("PARAM_SLC");
            if (slc == null) return;
            final var title = args.getString("PARAM_TITLE");
            if (title == null) return;
            final var key = args.getString("PARAM_KEY");
            if (key == null) return;
            final var solrezaCnt = args.getString("PARAM_SOLREZA_CNT");
            if (solrezaCnt == null) return;
            final var permit = args.getString("PARAM_PERMIT");
            if (permit == null) return;
            final var functionId = args.getString("PARAM_FUNCTION_ID");
            if (functionId == null) return;
            final var code = functionId;
            // screenType is recovered from its saved code by linear search; an unknown code leaves
            // None.
            final var values = ZenbelixScreenType.values();
            ZenbelixScreenType webFunction = ZenbelixScreenType.None;
            for (final var w : values) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(code, w.code)) {
                    webFunction = w;
                    break;
                }
            }

            final String message;
            // Only viewing ("0") and collaboration ("2") have a confirmation message; other types
            // stop here, matching the contentType check in startReservation.
            if (type.equals("0")) {
                message = context.getString(R.string.dialog_zenbelix_movie_view_reserve);
            } else if (type.equals("2")) {
                message = context.getString(R.string.dialog_zenbelix_movie_solreza_reserve);
            } else {
                return;
            }

            // Posting to the main looper runs the task after onActivityResult returns rather than
            // inside it. The task carries the message, the saved parameters and the recovered
            // screen type.
            final var handler = new Handler(Looper.getMainLooper());
            handler.post(new ZenbelixTask(message, context, this, type, movieId, slc, title, key, solrezaCnt, permit, webFunction, 1));
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        try {
            // The body is wrapped because URLEncoder.encode(String, String) declares the checked
            // UnsupportedEncodingException, which sneakyThrow rethrows unchanged.
            super.onCreate(savedInstanceState);
            // タイトルバーのレイアウトを設定
            setBottomViews(new View[]{LayoutInflater.from(getContext()).inflate(R.layout.layout_titlebar_zenbelix, null, false)});
            setTitle("");

            final Activity activity = getActivity();
            final Application app = activity != null ? activity.getApplication() : null;
            if (app instanceof SpnaviApplication) {
                // The repositories come from SpnaviApplication's static field; the instanceof
                // check only gates their creation.
                final var repositories = SpnaviApplication.repositories;
                searchRepository = new AppTaskHandler(repositories, 10);
                reservationManager = new ReservationRepository(repositories);
                reservationRequestHelper = new MovieViewModel(repositories);
            }

            // The web view is created here, not in onCreateView, so a view rebuild re-attaches the
            // same page and history.
            webView = new ZenbelixWebView(getContext());
            webView.setDebug(debugMode);
            {
                webView.setWebChromeClient(new ChromeClient(this, 3));
                // Two separate ZenbelixWebLoginHandler instances serve as error listener and event
                // listener.
                webView.setPageChangeListener(new ZenbelixWebCallbackImpl(this));
                ZenbelixWebLoginHandler sessionEventListener = new ZenbelixWebLoginHandler(this);
                webView.setErrorListener(sessionEventListener);

                ZenbelixWebLoginHandler loginEventListener = new ZenbelixWebLoginHandler(this);
                webView.setEventListener(loginEventListener);
                final var context = getContext();
                if (context != null) {
                    webView.jsidStore = "YOUR_JSID";
                    webView.pwdStore = "YOUR_PASSWORD";
                    final var _args = getArguments();
                    // PARAM_KIND defaults to 1 only when there is no arguments bundle; a bundle
                    // without the key gives 0 from getInt.
                    Integer kind = (_args != null) ? _args.getInt("PARAM_KIND") : 1;

                    final var args = getArguments();
                    String value = (args != null) ? args.getString("PARAM_VALUE") : null;
                    if (value == null) value = "";

                    final var appVer = AndroidUtil.getAppVersion(context);
                    final var appId = "YOUR_APP_ID";
                    final var uuid = AndroidUtil.getOrCreateUuid(context);
                    final var os = "Android";
                    final var osVer = Build.VERSION.RELEASE;

                    // Device model and carrier name are URL-encoded as UTF-8, so a model name with
                    // a space is sent with "+" in its place.
                    final String device = URLEncoder.encode(Build.MODEL, "UTF-8");
                    final var encodedDevice = device != null ? device : "";
                    final String carrier = URLEncoder.encode(AndroidUtil.getNetworkOperatorName2(context), "UTF-8");
                    final var encodedCarrier = carrier != null ? carrier : "";

                    // kind is formatted with %d and the rest with %s. For example, kind 2 and
                    // value "123" give "?kind=2&search=123&X-AppId=..." followed by the app,
                    // device and OS values.
                    final var format = "%s?kind=%d&search=%s&X-AppId=%s&X-AppVer=%s&X-UUID=%s&X-OSName=%s&X-OSVer=%s&X-Device=%s&X-Carrier=%s";
                    // Webviewの読込み処理
                    webView.loadUrl(String.format(format,
                            "https://movie-search.example/movie/search/",
                            kind,
                            value,
                            appId,
                            appVer,
                            uuid,
                            os,
                            osVer,
                            encodedDevice,
                            encodedCarrier));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NonNull
    @Override
    public final View onCreateView(final @NonNull LayoutInflater inflater, final ViewGroup parent, final Bundle ignored) {
        final var rootView = inflater.inflate(R.layout.fragment_zenbelix, parent, false);

        //エラー
        errorLayout = rootView.findViewById(R.id.layout_error);
        if (errorLayout != null) {
            View reload = errorLayout.findViewById(R.id.btn_reload);
            if (reload != null) {
                // The reload button inside the error layout gets a ClickHandler bound to this
                // fragment.
                reload.setOnClickListener(new ClickHandler(this, 9));
            }
        }

        if (errorLayout != null) {
            // Restores the error state across view recreation from hasError.
            errorLayout.setVisibility(hasError ? View.VISIBLE : View.GONE);
        }

        // WebViewの本追加処理
        final var webContainer = rootView.findViewById(R.id.layout_zenbelix);
        if (webContainer != null) {
            final var container = (ViewGroup)webContainer;
            // ViewGroup.addView throws IllegalStateException for a child that already has a
            // parent; onDestroyView removes the web view first so this re-add succeeds.
            container.addView(webView);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        //WebViewの除去
        final var parent = webView != null ? webView.getParent() : null;
        final var viewGroup = parent instanceof ViewGroup ? (ViewGroup)parent : null;
        if (viewGroup != null) {
            viewGroup.removeView(webView);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = getContext();
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("EVENT_SCORE_RESULT_RECEIVED");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(eventReceiver, filter);
            // Refreshes the badge each time the fragment resumes, since the stored count may have
            // changed while it was paused.
            updateScoreBadge(new ZenbelixScreenType[]{ZenbelixScreenType.AnalystScore});
        }

        final var repository = searchRepository;
        // userData is null when there is no search repository or no stored login.
        final var userData = repository != null
                ? ((NaviSessionRepository)repository.second).loadUserData()
                : null;
        // No login: if both remembered values are non-empty, they are cleared, the history is
        // unwound and the first page is reloaded; otherwise they are just set to empty.
        if (userData == null) {
            if (!TextUtils.isEmpty(lastQuery) && !TextUtils.isEmpty(lastKind)) {
                lastQuery = "";
                lastKind = "";
                // goBack is called until canGoBack is false, leaving the first history entry.
                while (webView != null && webView.canGoBack()) {
                    if (webView != null) {
                        webView.goBack();
                    }
                }
                resetSearch();
            } else {
                lastQuery = "";
                lastKind = "";
            }
        } else {
            // Login present: nothing happens when name and password equal lastQuery and lastKind,
            // or when both fields are still null. Otherwise, for example lastQuery "" against name
            // "abc", they are cleared and the page is restarted.
            if (((kotlin.jvm.internal.Intrinsics.areEqual(userData.loginData.name, this.lastQuery) && kotlin.jvm.internal.Intrinsics.areEqual(userData.loginData.pwd, this.lastKind)))) {
                // do nothing.
            } else {
                if (this.lastQuery == null && this.lastKind == null) {
                    // do nothing.
                } else {
                    lastQuery = "";
                    lastKind = "";
                    while (webView != null && webView.canGoBack()) {
                        if (webView != null) {
                            webView.goBack();
                        }
                    }
                    resetSearch();
                }
            }
        }

        // This runs after any session restart above, so one onResume can reload the page twice.
        if (needsReload) {
            needsReload = false;
            if (webView != null) webView.reload();
        }
    }

    @Override
    public final void onPause() {
        Context context = getContext();
        if (context != null) {
            // Unregistered before super.onPause, mirroring the registration in onResume.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
        }
        super.onPause();
    }

    // 検査例外 (URLEncoder など) をそのまま再送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates
        // unwrapped; the RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
