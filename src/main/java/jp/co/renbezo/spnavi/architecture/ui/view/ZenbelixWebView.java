/*
 * WebView for Zenbelix pages with JavaScript, DOM storage, wide viewport and caching turned off.
 * Data goes to the page through window.externalInterface calls sent with evaluateJavascript. The
 * page reaches native code through a WebBridge exposed as jsInterface. The listener fields are
 * only stored and returned here, and loadUrl records each requested URL in currentUrl.
 */
package jp.co.renbezo.spnavi.architecture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.bridge.ZenbelixDialogListener;
import app.bridge.ZenbelixEventListener;
import app.bridge.ZenbelixPageListener;
import app.bridge.WebBridge;

import app.solreza.LongClickConsumer;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ModeWebViewClient;

/**
 * WebView preset for the Zenbelix pages. Both constructors apply the same settings and must be kept
 * in step.
 */
public final class ZenbelixWebView extends WebView {
    public static final int DEFAULT_MODE;
    public boolean debug;
    public ZenbelixEventListener eventListener;
    public ZenbelixDialogListener pageChangeListener;
    public ZenbelixPageListener errorListener;
    /**
     * Holds the last string passed to loadUrl; it is not updated for navigations started by the
     * page itself.
     */
    public String currentUrl;
    public String jsidStore;
    public String pwdStore;

    static {
        DEFAULT_MODE = 0;
    }

    public ZenbelixWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        // 2 is WebSettings.LOAD_NO_CACHE, so every load goes to the network.
        settings.setCacheMode(2);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        setLongClickable(false);
        setOnLongClickListener(new LongClickConsumer(1));
        setWebViewClient(new ModeWebViewClient(this, 3));
        // Page scripts see the bridge as window.jsInterface.
        addJavascriptInterface(new WebBridge(this), "jsInterface");
        CookieManager instance = CookieManager.getInstance();
        // Cookies, including third-party cookies, are turned on only when a CookieManager instance
        // is returned.
        if (instance != null) {
            instance.setAcceptCookie(true);
            instance.setAcceptThirdPartyCookies(this, true);
        }
        jsidStore = "";
        pwdStore = "";
    }

    public ZenbelixWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // Mirrors the first constructor, so views inflated from XML get the same settings.
        settings.setCacheMode(2);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        setLongClickable(false);
        setOnLongClickListener(new LongClickConsumer(1));
        setWebViewClient(new ModeWebViewClient(this, 3));
        addJavascriptInterface(new WebBridge(this), "jsInterface");
        CookieManager instance = CookieManager.getInstance();
        if (instance != null) {
            instance.setAcceptCookie(true);
            instance.setAcceptThirdPartyCookies(this, true);
        }
        jsidStore = "";
        pwdStore = "";
    }

    // Hands the app and device details to the page as a JSON string.
    public final void setApplicationInfo(String appVersion, String uuid, String osVersion, String device,
            String carrier) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("X-AppId", "APP_ID_PLACEHOLDER");
        object.put("X-AppVer", appVersion);
        object.put("X-UUID", uuid);
        object.put("X-OSName", "Android");
        object.put("X-OSVer", osVersion);
        object.put("X-Device", device);
        object.put("X-Carrier", carrier);
        // JSONObject.quote wraps the serialized object in one JS string literal with its quotes
        // escaped, so the page receives text rather than an object literal.
        evaluateJavascript("window.externalInterface.setApplicationInfo(" + JSONObject.quote(object.toString()) + ")", null);
    }

    /**
     * A null count sends an empty object, giving setBadgeCount('{}'); a count of 3 gives
     * setBadgeCount('{"6":"3"}'), with the JSON placed inside single quotes without further
     * escaping.
     */
    public final void setBadgeCount(Integer count) {
        try {
            JSONObject object = new JSONObject();
            if (count != null) {
                object.put("6", String.valueOf(count.intValue()));
            }
            evaluateJavascript("window.externalInterface.setBadgeCount('" + object + "')", null);
        } catch (Throwable thrown) {
            // Rethrows anything, including the checked JSONException, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    public final void setZenbelixLoginInfo(String jsid, String pwd) {
        try {
            JSONObject object = new JSONObject();
            object.put("jsid", jsid);
            object.put("pwd", pwd);
            // Same quoting as setApplicationInfo, so the login values reach the page as one JSON
            // string.
            evaluateJavascript("window.externalInterface.setZenbelixLoginInfo(" + JSONObject.quote(object.toString()) + ")", null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Index of the current entry in the back/forward history, or 0 when no list is available.
     */
    public final int getCurrentIndex() {
        WebBackForwardList list = copyBackForwardList();
        if (list != null) {
            return list.getCurrentIndex();
        }
        return 0;
    }

    public final ZenbelixPageListener getErrorListener() {
        return errorListener;
    }

    public final ZenbelixEventListener getEventListener() {
        return eventListener;
    }

    public final ZenbelixDialogListener getPageChangeListener() {
        return pageChangeListener;
    }

    @Override
    public final void loadUrl(String url) {
        // Recorded before the load starts, so currentUrl is already set when the WebViewClient
        // callbacks run.
        currentUrl = url;
        super.loadUrl(url);
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final void setErrorListener(ZenbelixPageListener errorListener) {
        this.errorListener = errorListener;
    }

    public final void setEventListener(ZenbelixEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public final void setPageChangeListener(ZenbelixDialogListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to a type that is erased at run time lets any Throwable escape as is.
        // The method never returns; its RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
