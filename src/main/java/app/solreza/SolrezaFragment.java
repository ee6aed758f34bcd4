/*
 * Hosts one SolrezaWebView for the fragment's lifetime and relays results from other screens back
 * into its page. onCreate builds, configures and starts loading the WebView, and onCreateView
 * moves that same instance into each newly inflated layout, so the page survives view recreation.
 * onResume and isRootScreen read the WebView history to drive back navigation, onActivityResult
 * forwards QR and song results through the WebView's send methods, and onDestroy destroys and
 * nulls it, which is why later callbacks check webView for null.
 */
package app.solreza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.FrameLayout;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import app.ui.BaseFragment;
import app.ui.ModeWebViewClient;
import reservation.ReservationRepository;
import trackers.MovieViewModel;

/**
 * コラボアプリWebViewラッパーフラグメント
 */
public final class SolrezaFragment extends BaseFragment {

    /**
     * Captured once from SpnaviApplication.debuggable and handed to the WebView, where it gates
     * the bridge's debug toasts.
     */
    public final boolean debugMode;

    public SolrezaWebView webView;
    public ValueCallback filePathCallback;
    public View loadingView;
    public View errorView;
    /**
     * Reapplied to the error screen each time onCreateView runs, so its visibility outlives a view
     * recreation.
     */
    public boolean errorVisible;
    public MovieViewModel songRepository;
    public ReservationRepository solrezaRepository;
    public FrameLayout searchLayout;

    /**
     * コンストラクタ
     */
    public SolrezaFragment() {
        debugMode = SpnaviApplication.debuggable;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトル設定
        setTitle("");

        Activity activity = getActivity();
        Application application = activity != null ? activity.getApplication() : null;
        // Both repositories are built from the static SpnaviApplication.repositories, but only
        // when the host application is a SpnaviApplication; otherwise they stay null.
        if (application instanceof SpnaviApplication) {

            // リポジトリ生成
            solrezaRepository = new ReservationRepository(SpnaviApplication.repositories);
            songRepository = new MovieViewModel(SpnaviApplication.repositories);
        }

        // WebView初期化・読み込み
        Context context = requireContext();
        SolrezaWebView webView = new SolrezaWebView(context);
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache; JavaScript
            // must be on for the jsInterface bridge below to be callable.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setLongClickable(false);
        // Type 0 takes the solreza branch. Every long press is consumed.
        webView.setOnLongClickListener(new LongClickConsumer(0));
        webView.setWebViewClient(new ModeWebViewClient(webView, 1));
        // Exposes JsBridge to page scripts as window.jsInterface; only its @JavascriptInterface
        // methods are callable from there.
        webView.addJavascriptInterface(new JsBridge(webView), "jsInterface");

        // Cookie共有の為の処理
        final CookieManager manager = CookieManager.getInstance();
        if (manager != null) {
            // Cookies are enabled process-wide through the CookieManager singleton, and
            // third-party cookies are allowed for this WebView only.
            manager.setAcceptCookie(true);
            manager.setAcceptThirdPartyCookies(webView, true);
        }


        webView.appName = "";
        webView.appToken = "";
        webView.setDebug(debugMode);
        webView.setWebChromeClient(new ChromeClient(this, 0));
        webView.setPageChangeListener(new OwnerHolder(this));
        webView.setErrorListener(new SolrezaErrorAdapter(this));
        // All listeners receive this fragment and are set before loadUrl, so they are in place
        // when the first page starts loading.
        webView.setEventListener(new SolrezaListener(this));

        webView.appName = "example-app";
        webView.appToken = "YOUR_APP_TOKEN";
        // This goes through SolrezaWebView.loadUrl, which also stores the URL in currentUrl.
        webView.loadUrl("https://stg-app.example/user_solreza/");
        // The field is assigned only after setup is complete.
        this.webView = webView;
    }


    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) { // NOPMD - allow unused parameters
        final View view = inflater.inflate(R.layout.fragment_solreza_app, container, false);

        // ローディング、エラー画面の表示制御
        final View loading = view.findViewById(R.id.layout_loading);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        errorView = view.findViewById(R.id.layout_error);
        if (errorView != null) {
            final View button = errorView.findViewById(R.id.btn_reload);
            if (button != null) {
                button.setOnClickListener(new ClickHandler(this, 0));
            }
        }
        if (errorView != null) {
            errorView.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
        }
        final View searchView = view.findViewById(R.id.layout_search_solreza);
        // The cast throws ClassCastException if this view is not a FrameLayout; if the id is
        // absent the field is null, and getSearchLayout returns whatever is stored here.
        searchLayout = (FrameLayout) searchView;

        // WebViewの追加
        final ViewGroup layoutSolrezaApp = (ViewGroup) view.findViewById(R.id.layout_solreza_app);
        if (layoutSolrezaApp != null) {
            // The same WebView is reused across view recreations. It is detached from any previous
            // parent first, since addView throws IllegalStateException otherwise.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            layoutSolrezaApp.addView(webView);
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();


        // 戻れるかどうかでボタンの状態をセット
        final int currentIndex = webView != null ? webView.getCurrentIndex() : 0;
        // An index above 0 means an earlier history entry exists: one page past the start page
        // gives index 1 and enables back; a null webView gives 0 and disables it.
        if (currentIndex > 0) {
            setBackEnabled(true);
        } else {
            setBackEnabled(false);
        }
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            // Detached before destroy, and the field is nulled so isRootScreen and
            // onActivityResult stop touching it afterwards.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean isRootScreen() {
        // Returns true when the back press was spent going back in page history, false when there
        // is no earlier entry and the caller must handle it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // QRコード読み取りからの戻り
        if (requestCode == 2) {
            // Request 2 is a QR result: RESULT_OK sends "0" with the scanned text (null without
            // data or extra), cancellation sends "-1" with no value, other result codes send
            // nothing.
            if (Activity.RESULT_OK == resultCode) {
                final String value;
                if (data != null) {
                    value = data.getStringExtra("RESULT_PARAM_DATA");
                } else {
                    value = null;
                }
                if (webView != null) {
                    webView.sendQrCodeResult(String.valueOf(0), value);
                }
            } else if (Activity.RESULT_CANCELED == resultCode) {
                if (webView != null) {
                    webView.sendQrCodeResult(String.valueOf(-1), null);
                }
            }
        // 曲選択からの戻り
        } else if (requestCode == 3) {

            // Request 3 is a selected song. getIntExtra falls back to 0, so song id 1234 with no
            // key extra gives songId "1234" and keyNo "0"; only a null intent leaves all four
            // null.
            if (Activity.RESULT_OK == resultCode) {
                String songId = null;
                if (data != null) {
                    songId = Integer.valueOf(data.getIntExtra("RESULT_PARAM_SONG_ID", 0))
                            .toString();
                }
                String songName = null;
                if (data != null) {
                    songName = data.getStringExtra("RESULT_PARAM_SONG_NAME");
                }
                String artistName = null;
                if (data != null) {
                    artistName = data.getStringExtra("RESULT_PARAM_ARTIST_NAME");
                }
                String keyNo = null;
                if (data != null) {
                    keyNo = Integer.valueOf(data.getIntExtra("RESULT_PARAM_KEY", 0))
                            .toString();
                }
                if (webView != null) {
                    webView.sendSelectedSong(String.valueOf(0), songId, songName, artistName, keyNo);
                }
                // 検索レイアウトを閉じ、フォーカスを解除させる.
                final FrameLayout layout = (FrameLayout) requireView().findViewById(R.id.layout_search_solreza);
                // Only a successful selection closes the search panel; requireView throws if the
                // fragment's view is gone, and the search box loses focus.
                layout.setVisibility(View.GONE);
                layout.setEnabled(true);
                ((EditText) layout.findViewById(R.id.kyousou_search)).clearFocus();

            } else if (Activity.RESULT_CANCELED == resultCode) {
                if (webView != null) {
                    webView.sendSelectedSong(String.valueOf(-1), null, null, null, null);
                }
            }
        }
    }

    public final FrameLayout getSearchLayout() {
        return searchLayout;
    }
}
