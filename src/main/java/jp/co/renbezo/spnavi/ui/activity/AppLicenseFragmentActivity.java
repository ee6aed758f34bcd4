/*
 * Shows a full-screen consent flow for the app's terms and privacy policy, built from four
 * inflated panels stacked in one FrameLayout: a main panel, a web panel holding a WebView, an
 * agree alert and a disagree alert. createAgreementIntent decides from the stored versions and
 * terms URL whether this screen has to be launched at all. onCreate puts every panel into
 * panelStack and routes the panel buttons' clicks and touches back to this activity. onClick
 * switches which panel is visible, onKeyUp closes the topmost open overlay, and main_agree records
 * the current versions as agreed before finishing with RESULT_OK. onResume and onPause register
 * and unregister the connectivity receiver as a pair.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import callback.InsetsCallback;

import app.dialog.MultiEventReceiver;

import androidx.core.view.ViewCompat;

import app.ui.ModeWebViewClient;

import model.AppHelpers;

import jp.co.renbezo.spnavi.R;

import app.api.AppPrefs;

import theme.LicenseTheme;

import touch.TouchBlocker;

import app.karaoke.ui.AgreeAlertDialog;
import app.karaoke.ui.GlThreadQueue;
import app.karaoke.ui.LicenseOverlay;
import app.karaoke.ui.WebToolbarHolder;

import app.media2.AndroidUtil;

import app.solreza.ChromeClient;

public class AppLicenseFragmentActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {
    public static final int REQUEST_CODE = 0;

    public LicenseTheme licenseColors;
    /**
     * After onCreate its four slots hold the main panel, web panel, agree alert and disagree
     * alert; onKeyUp treats any empty slot as a sign to just finish.
     */
    public WebToolbarHolder panelStack;
    public LicenseOverlay mainPanel;
    /**
     * In this holder closeButton keeps this activity, backButton the web panel's root view,
     * topButton the web controller, and reloadButton a Boolean telling whether the web panel is
     * open.
     */
    public WebToolbarHolder webPanel;
    public AgreeAlertDialog agreeAlert;
    public AgreeAlertDialog disagreeAlert;

    public GlThreadQueue webController;
    public MultiEventReceiver connectivityReceiver;
    public FrameLayout container = null;
    /**
     * touchedView and touchActive track the single control that a touch sequence started on; see
     * onTouch.
     */
    public View touchedView = null;
    public String reloadUrl = null;
    /**
     * Ratio of scaledDensity to density, so it is 1.0 when the user's font size is the default.
     */
    public float textScale = 1.0f;

    public boolean touchActive = false;
    public boolean webLoadFailed = false;

    /**
     * These two flags let onPause tell an intended exit, by agreeing or by back, from the activity
     * simply being backgrounded.
     */
    public boolean finishingByAgree = false;
    public boolean exitingByBack = false;

    //----------------------------------
    // 同意が必要か確認
    //----------------------------------
    public static Intent createAgreementIntent(Context context) {
        // The stored defaults differ (0 for the latest version, -1 for the agreed one), so when
        // nothing has been saved yet the pair cannot match and consent is required.
        long privacyVer = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("PRIVACY_POLICY_VER", 0L);
        long agreedPrivacyVer = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("AGREED_PRIVACY_POLICY_VER", -1L);
        long licenseVer = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("LASTEST_LICENSE_VER", 0L);
        long agreedLicenseVer = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("AGREED_LICENSE_VER", -1L);
        AndroidUtil.logVerbose("AppLicenseFragmentActivity", "PrivacyPolicy:" + privacyVer + " → " + agreedPrivacyVer);
        AndroidUtil.logVerbose("AppLicenseFragmentActivity", "License:" + licenseVer + " → " + agreedLicenseVer);
        String kiyakuUrl = context.getString(R.string.url_app_info_kiyaku);
        String agreedUrl = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).
                getString("AGREED_PRIVACY_POLICY_URL", "");
        AndroidUtil.logVerbose("AppLicenseFragmentActivity", "LicenseUrl:" + kiyakuUrl + " → " + agreedUrl);
        // Consent is needed unless the terms URL and both versions all match; e.g. latest license
        // 3 with agreed 2 returns an Intent, while equal versions and the same URL return null.
        if (!(kiyakuUrl.equals(agreedUrl) && privacyVer == agreedPrivacyVer && licenseVer == agreedLicenseVer)) {
            return new Intent(context, AppLicenseFragmentActivity.class);
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 色設定を構成する。色の値は実行時にコンテキストから取得する。
        Context context = getApplicationContext();
        // These colors are read once here and later passed to LicenseTheme.handleTouch for button
        // press feedback.
        licenseColors = new LicenseTheme();
        licenseColors.activity = this;
        licenseColors.gray = context.getResources().getColor(R.color.license_gray);
        licenseColors.white = context.getResources().getColor(R.color.license_white);
        licenseColors.checkFont = context.getResources().getColor(R.color.license_check_font);
        licenseColors.disagreeColor = context.getResources().getColor(R.color.license_disagree);

        // パネル管理オブジェクトを生成する。
        // 全ての要素を未接続状態にして、各オブジェクトを生成後順次設定する。
        panelStack = new WebToolbarHolder();
        // All four slots start empty and are filled one by one below as each panel is built.
        panelStack.closeButton = null;
        panelStack.backButton = null;
        panelStack.topButton = null;
        panelStack.reloadButton = null;

        // メインダイアログオブジェクトを生成する。
        mainPanel = new LicenseOverlay(this);

        // WEB ダイアログオブジェクトを生成する。
        webPanel = new WebToolbarHolder();
        webPanel.reloadButton = null;
        // The activity is kept here and cast back below to call bindTouchListeners and the text
        // scaling helpers.
        webPanel.closeButton = this;

        // 同意確認・不同意確認ダイアログオブジェクトを生成する。
        agreeAlert = new AgreeAlertDialog(this);
        disagreeAlert = new AgreeAlertDialog(this);

        // WEB コントローラオブジェクトを生成する。
        webController = new GlThreadQueue(this);

        // 接続イベントレシーバを構成する。
        connectivityReceiver = new MultiEventReceiver(this, 4);

        // ビューの容器を生成して、他のビューの生成は容器に対して作成する。
        container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        setContentView(container, params);

        // メインダイアログを構成する。
        View mainPanelView = getLayoutInflater().inflate(R.layout.fragment_license_main, null);
        // Panels are added in order, so each later one (web panel, then the alerts) draws above
        // the ones before it when visible.
        container.addView(mainPanelView);
        mainPanel.view = mainPanelView;
        mainPanelView.setVisibility(View.INVISIBLE);
        mainPanel.shown = false;
        // Each main panel button sends its clicks and touches to this activity.
        for (int z : LicenseOverlay.buttonIds) {
            mainPanel.activity.bindTouchListeners(z);
        }
        if (mainPanel != null) {
            // 正常に生成できた場合は親に接続する。
            panelStack.closeButton = mainPanel;
        }

        // WEB ダイアログを構成する。
        View webView = getLayoutInflater().inflate(R.layout.fragment_license_web, null);
        container.addView(webView);
        webPanel.backButton = webView;
        ((View) webPanel.backButton).setVisibility(View.INVISIBLE);
        // False means the web panel is closed; onKeyUp, onPause and onClick read and toggle this
        // flag.
        webPanel.reloadButton = false;

        for (int z : WebToolbarHolder.buttonIds) {
            ((AppLicenseFragmentActivity) webPanel.closeButton).bindTouchListeners(z);
        }

        // WEB ビューオブジェクトを取得して、WEB コントローラの情報を初期化する。
        WebView apiWebView = (WebView) ((View) webPanel.backButton).findViewById(R.id.mainView);
        webPanel.topButton = webController;
        if (apiWebView != null) {
            // The WebView is stored in webController.pending, which the history code in onClick
            // checks for null before each use.
            webController.pending = apiWebView;

            // 取得に成功したら WebView の設定を行う。
            apiWebView.getSettings().setJavaScriptEnabled(true);
            apiWebView.setVerticalScrollbarOverlay(true);
            apiWebView.setOnTouchListener(new TouchBlocker(2));
            apiWebView.setWebViewClient((ModeWebViewClient) webController.lock);
            apiWebView.setWebChromeClient(new ChromeClient(webController, 1));
        }
        webPanel.reloadButton = false;
        // WEB ダイアログパネルがあれば親に接続する。
        if (webPanel != null) {
            panelStack.backButton = webPanel;
        }

        // 同意確認
        View agreedAlertView = getLayoutInflater().inflate(R.layout.fragment_license_agree_alert, null);
        container.addView(agreedAlertView);
        agreeAlert.view = agreedAlertView;
        agreeAlert.view.setVisibility(View.INVISIBLE);
        agreeAlert.result = false;
        for (int z : AgreeAlertDialog.agreeButtonIds) {
            agreeAlert.activity.bindTouchListeners(z);
        }
        CharSequence text = agreeAlert.activity.getText(R.string.license_agree_alert_message);
        ((TextView) agreeAlert.activity.findViewById(R.id.agree_alert_message)).setText(text);
        agreeAlert.result = false;
        if (agreeAlert != null) {
            panelStack.topButton = agreeAlert;
        }

        // 不同意確認
        View disagreeAlertView = getLayoutInflater().inflate(R.layout.fragment_license_disagree_alert, null);
        container.addView(disagreeAlertView);
        disagreeAlert.view = disagreeAlertView;
        disagreeAlert.view.setVisibility(View.INVISIBLE);
        disagreeAlert.result = false;
        // The disagree alert has one button, license_return, which returns to the main panel.
        disagreeAlert.activity.bindTouchListeners(R.id.license_return);
        text = disagreeAlert.activity.getText(R.string.license_disagree_alert_message);
        ((TextView) disagreeAlert.activity.findViewById(R.id.disagree_alert_message)).setText(text);


        disagreeAlert.result = false;
        if (disagreeAlert != null) {
            panelStack.reloadButton = disagreeAlert;
        }

        // エッジトゥエッジ表示を有効にする。
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // 親となるレイアウトビューに、インセットの変化を反映させるコールバックを設定する。
        ViewCompat.setOnApplyWindowInsetsListener(container, new InsetsCallback(19));

        // 画面表示をフォントサイズに応じて調整する。
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // E.g. a font scale of 1.3 gives textScale 1.3, and a 16sp title is then set to about
        // 12.3sp, which renders at the size 16sp has at the default scale, cancelling the user's
        // font setting.
        textScale = metrics.scaledDensity / metrics.density;
        // At the default scale the sizes from the layout XML are left as they are.
        if (textScale != 1.0f) {
            LicenseOverlay main = mainPanel;
            main.activity.setScaledTextSize(R.id.main_title, 16.0f);
            main.activity.setScaledTextSize(R.id.main_message, 12.0f);

            for (int z : LicenseOverlay.buttonIds) {
                main.activity.setScaledButtonTextSize(z);
            }

            WebToolbarHolder controller = webPanel;
            ((AppLicenseFragmentActivity) controller.closeButton).setScaledTextSize(R.id.web_title, 20.0f);

            ((AppLicenseFragmentActivity) controller.closeButton).setScaledButtonTextSize(WebToolbarHolder.buttonIds[0]);

            AgreeAlertDialog alert = agreeAlert;

            alert.activity.setScaledTextSize(R.id.agree_alert_message, 16.0f);
            for (int z : AgreeAlertDialog.agreeButtonIds) {
                alert.activity.setScaledButtonTextSize(z);
            }

            alert = disagreeAlert;

            alert.activity.setScaledTextSize(R.id.disagree_alert_message, 13.0f);
            alert.activity.setScaledButtonTextSize(R.id.license_return);
        }

        // メイン画面のメッセージをリソースから取得する。
        text = this.getText(R.string.license_first_message);
        ((TextView) this.findViewById(R.id.main_message)).setText(text);

    }

    /**
     * Mode 1 starts at 150% and shrinks to full size, any other mode grows from 50%; both fade in
     * from transparent over 200 ms, scaling around the view's center.
     */
    public static void animateAppear(View view, int mode) {
        float scaleX = mode == 1 ? 1.5f : 0.5f;
        float scaleY = mode == 1 ? 1.5f : 0.5f;

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        ScaleAnimation scale = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // False keeps each child animation's own interpolator instead of a shared one.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        set.setDuration(200L);
        view.setAnimation(set);
    }

    public final void setScaledButtonTextSize(int ctrl) {
        Button btn = (Button) findViewById(ctrl);
        // Every rescaled button uses a base of 20sp divided by textScale.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f / textScale);
    }

    public final void setScaledTextSize(int ctrl, float textSize) {
        TextView tv = (TextView) findViewById(ctrl);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize / textScale);
    }

    /**
     * With this activity as both listeners, onTouch sees each event first, and when it returns
     * true the click never reaches onClick.
     */
    public final void bindTouchListeners(int ctrl) {
        findViewById(ctrl).setOnClickListener(this);
        findViewById(ctrl).setOnTouchListener(this);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acting only on a tracked, uncanceled key up handles a full back press that began with a
        // key down here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // After onPause has cleared the slots, back just finishes instead of closing overlays.
            if (panelStack.closeButton == null || panelStack.backButton == null
                    || panelStack.topButton == null || panelStack.reloadButton == null) {
                exitingByBack = true;
                finish();

                return true;
            }
            ((LicenseOverlay) panelStack.closeButton).show(true);
            if ((Boolean) ((WebToolbarHolder) panelStack.backButton).reloadButton) {

                ((View) ((WebToolbarHolder) panelStack.backButton).backButton).setVisibility(View.INVISIBLE);
                ((WebToolbarHolder) panelStack.backButton).reloadButton = false;

                return true;
            }
            if (((AgreeAlertDialog) panelStack.topButton).result) {
                AgreeAlertDialog alert = (AgreeAlertDialog) panelStack.topButton;
                alert.view.setVisibility(View.INVISIBLE);
                alert.result = false;

                return true;
            }
            if (((AgreeAlertDialog) panelStack.reloadButton).result) {

                ((AgreeAlertDialog) panelStack.reloadButton).view.setVisibility(View.INVISIBLE);
                ((AgreeAlertDialog) panelStack.reloadButton).result = false;
                return true;
            }
            // Setting the flag before finish keeps onPause from clearing the slots.
            exitingByBack = true;
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Slots are cleared only when the activity pauses without an agree or back exit, e.g. on
        // leaving for the home screen.
        if (!finishingByAgree && !exitingByBack) {
            panelStack.closeButton = null;
            panelStack.backButton = null;
            panelStack.topButton = null;
            panelStack.reloadButton = null;
        }

        // Every panel is hidden and its open flag reset here; onResume then shows the main panel
        // again.
        mainPanel.view.setVisibility(View.INVISIBLE);
        mainPanel.shown = false;

        ((View) webPanel.backButton).setVisibility(View.INVISIBLE);
        webPanel.reloadButton = false;
        agreeAlert.view.setVisibility(View.INVISIBLE);
        agreeAlert.result = false;

        disagreeAlert.view.setVisibility(View.INVISIBLE);
        disagreeAlert.result = false;
        // Registration happens in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay in matching lifecycle callbacks.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // WebView のタイマーを再開する。
        try {
            // WebView.resumeTimers acts on every WebView in the process, so a temporary instance
            // is enough; a failure creating it is ignored.
            new WebView(this).resumeTimers();
        } catch (Exception e) {
        }
        // メイン画面を表示する。
        mainPanel.show(false);

        // 接続イベントの受信を開始する。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 (TIRAMISU) a receiver registered at runtime must declare an export
            // flag; older versions use the two-argument form.
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.license_show: {
                mainPanel.view.setVisibility(View.INVISIBLE);
                mainPanel.shown = false;

                ((View) webPanel.backButton).setVisibility(View.VISIBLE);
                GlThreadQueue webApiCtrl = (GlThreadQueue) webPanel.topButton;

                // While done stays true, onTouch consumes every touch on the bound controls.
                webApiCtrl.done = true;
                // 履歴の先頭まで戻る。
                while (webApiCtrl.pending != null && ((WebView) webApiCtrl.pending).canGoBack()) {
                    ((WebView) webApiCtrl.pending).goBack();
                }
                // History is first rewound to its first entry, then webApiCtrl.future is loaded as
                // the URL.
                webApiCtrl.shutdownOnRelease = true;
                webApiCtrl.loadUrl((String) webApiCtrl.future);
                animateAppear((View) webPanel.backButton, 1);
                // Marking the web panel open lets back and web_close close it.
                webPanel.reloadButton = true;
                break;
            }
            case R.id.main_agree: {
                mainPanel.view.setVisibility(View.INVISIBLE);
                mainPanel.shown = false;
                // The current latest versions and terms URL are saved as agreed; the URL goes
                // under AGREED_PRIVACY_POLICY_URL in KyoValues, the key createAgreementIntent
                // compares.
                AppPrefs.setAgreedPrivacyPolicyVer(getApplicationContext(),
                        getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("PRIVACY_POLICY_VER", 0L));
                AppPrefs.setAgreedLicenseVer(getApplicationContext(),
                        getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getLong("LASTEST_LICENSE_VER", 0L));
                AppHelpers.savePreferenceString(getApplicationContext(), 0, "KyoValues", "AGREED_PRIVACY_POLICY_URL", getString(R.string.url_app_info_kiyaku));
                // This is the only path that sets RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            }
            case R.id.main_disagree:
                mainPanel.view.setVisibility(View.INVISIBLE);
                mainPanel.shown = false;
                disagreeAlert.view.setVisibility(View.VISIBLE);
                // The disagree alert replaces the main panel with a pop-in animation.
                animateAppear(disagreeAlert.view, 1);
                disagreeAlert.result = true;
                break;
            case R.id.agree_alert_no: {
                AgreeAlertDialog alert = agreeAlert;
                alert.view.setVisibility(View.INVISIBLE);
                alert.result = false;
                mainPanel.show(true);
                break;
            }
            case R.id.agree_alert_yes:
                // The flag keeps onPause from clearing the slots; no result is set here, so the
                // caller gets the default RESULT_CANCELED.
                finishingByAgree = true;
                finish();
                break;
            case R.id.license_return:

                disagreeAlert.view.setVisibility(View.INVISIBLE);
                disagreeAlert.result = false;

                mainPanel.show(true);
                break;
            case R.id.web_close:

                ((View) webPanel.backButton).setVisibility(View.INVISIBLE);
                webPanel.reloadButton = false;
                mainPanel.show(true);
                break;
            case R.id.reload:

                // A reload only happens after a failed load, using reloadUrl from the owning
                // activity.
                if (webLoadFailed) {
                    GlThreadQueue webCtrl = webController;

                    webCtrl.loadUrl(((AppLicenseFragmentActivity) webCtrl.owner).reloadUrl);
                }
                break;
            case R.id.toppage: {
                GlThreadQueue webCtrl = webController;

                webCtrl.loadUrl((String) webCtrl.future);
                break;
            }
            case R.id.backpage: {
                GlThreadQueue webCtrl = webController;
                // A missing WebView counts as having no history, so the press does nothing.
                if (webCtrl.pending == null ? false : ((WebView) webCtrl.pending).canGoBack()) {
                    ((WebView) webController.pending).goBack();
                    break;
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent e) {
        // Every touch is consumed while the web controller is done.
        if (webController.done) {
            return true;
        }
        // Touches on controls that are not clickable are consumed and never turn into clicks.
        if (!view.isClickable()) {
            return true;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down on another control while one is held is consumed; e.g. pressing
                // main_agree while still holding main_disagree does nothing.
                if (touchActive) {
                    return true;
                } else {
                    touchedView = view;
                    touchActive = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only the release on the control that started the sequence ends it; releases
                // elsewhere are consumed.
                if (view == touchedView) {
                    touchedView = null;
                    touchActive = false;
                    break;
                } else {
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                // Moves on any other control are consumed so only the pressed control gets them.
                if (view != touchedView) {
                    return true;
                }
                break;
        }
        // Only license_show and web_close get visual press feedback; returning false lets the view
        // handle the event, so its click still reaches onClick.
        switch (view.getId()) {
            case R.id.license_show:
                LicenseTheme.handleTouch(licenseColors, view, e);
                break;
            case R.id.web_close:
                LicenseTheme.handleTouch(licenseColors, view, e);
                break;
            default:
                // 未サポートのイベントは無処理。
                break;
        }
        return false;
    }
}
