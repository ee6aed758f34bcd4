/*
 * Serves as one WebViewClient for four kinds of web screen, choosing behaviour in every callback
 * by switching on mode and reaching that screen's state through casts of target. For mode 0 it
 * keeps a page fragment's download and navigation buttons in step with loads, answers HTTP auth
 * from stored credentials or a dialog, and dispatches custom-scheme links to song screens,
 * external apps or a paired-machine network request. Modes 1 and 3 mostly log, send links to an
 * external app through openOutsideBrowser, supply fixed credentials for the current host and
 * report history changes to their listeners. Mode 2 records the URL to reload on a license page
 * and swaps in a bundled offline page after a load error. Both fields are final and set once in
 * the constructor; all other state lives in the owners.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.bridge.UrlAllowList;
import app.bridge.ZenbelixDialogListener;
import app.bridge.ZenbelixPageListener;
import app.background.SessionStore;
import app.solreza.SolrezaErrorListener;
import app.solreza.SolrezaFragment;
import app.solreza.SolrezaPageChangeListener;
import app.solreza.SolrezaWebView;
import app.solreza.OwnerHolder;
import app.di.AppDependencies;
import app.dialog2.AppDialogFragment;
import app.dialog2.DialogInputField;
import app.dialog2.ProgressDialogFragment;
import app.karaoke.ui.BaseFunctionActivity;
import app.karaoke.ui.GlThreadQueue;
import app.solreza.SolrezaErrorAdapter;
import app.media.DispatchCallback;
import app.media2.AndroidUtil;
import app.media2.HandlerThreadPool;
import app.push.CallbackWrapper;
import app.tasks.NetworkClient;
import app.tasks.StatusCheckRunnable;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;
import jp.co.renbezo.spnavi.ui.activity.AppLicenseFragmentActivity;
import jp.co.renbezo.spnavi.ui.activity.InteractionSongActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * Shared WebViewClient; {@code mode} selects the owner held in {@code target}:
 * 0 web page fragment, 1 solreza web view, 2 license page, 3 Zenbelix web view.
 */
public final class ModeWebViewClient extends WebViewClient {

    /**
     * Several switches have no case 3, so mode 3 is handled by their default branch. Any value
     * outside 0..3 also lands there and is cast as a ZenbelixWebView.
     */
    public final int mode;
    /**
     * Owner whose fields each callback reads and writes. It is held as Object so one field can
     * serve all four modes, and every callback casts it to the type that mode expects.
     */
    public final Object target;

    /**
     * The casts in every callback assume target matches mode: 0 needs a WebPageFragment, 1 a
     * SolrezaWebView, 2 a GlThreadQueue whose owner is an AppLicenseFragmentActivity, and 3 a
     * ZenbelixWebView. A mismatch surfaces only as a ClassCastException on the first callback that
     * casts.
     */
    public ModeWebViewClient(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public static boolean isImageUrl(String url) {
        boolean image = false;
        if (url != null) {
            if (url.contains("?")) {
                // Only the text from the last '?' is dropped, so "a.jpg?x=1?y" keeps "a.jpg?x=1"
                // and fails the extension test.
                url = url.substring(0, url.lastIndexOf("?"));
            }
            final String lowerCaseUrl = url.toLowerCase(Locale.US);
            if (lowerCaseUrl.endsWith(".jpg") || lowerCaseUrl.endsWith(".jpeg") || lowerCaseUrl.endsWith(".gif")
                    || lowerCaseUrl.endsWith(".png") || lowerCaseUrl.endsWith(".bmp")) {
                image = true;
            }
        }
        return image;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Mode 1 and the default branch, which includes mode 3, only log after the base call. Mode
        // 0 updates the fragment's UI, and mode 2 records license page state.
        switch (mode) {
            default: {
                super.onPageFinished(view, url);
                AndroidUtil.logVerbose("ZenbelixWebView", "onPageFinished url:" + url);
                return;
            }
            case 1: {
                super.onPageFinished(view, url);
                AndroidUtil.logVerbose("SolrezaAppWebView", "onPageFinished url:" + url);
                return;
            }
            case 0: {
                WebPageFragment webPage = (WebPageFragment) target;
                // When the fragment is detached, the whole update is skipped, including
                // onUrlChanged, so no view of a detached fragment is touched.
                if (!webPage.detached) {
                    webPage.onUrlChanged(url);
                    WebPageFragment webPageFragment = (WebPageFragment) target;
                    // For an image URL the download button is shown with an animation. The
                    // visibility check stops a second finish of an image page from restarting the
                    // animation on a button that is already visible.
                    if (isImageUrl(url)) {
                        if (webPageFragment.downloadFab.getVisibility() != View.VISIBLE) {
                            Animation anim = AnimationUtils.loadAnimation(webPageFragment.appContext, R.anim.enter_below_100ms);
                            webPageFragment.downloadFab.setVisibility(View.VISIBLE);
                            webPageFragment.downloadFab.startAnimation(anim);
                            webPageFragment.downloadFab.setTag(Boolean.TRUE);
                        }
                    } else {
                        // Any page that is not an image hides the button again through the
                        // fragment's static helper.
                        WebPageFragment.hideDownloadFab(webPageFragment);
                    }
                    // Back and forward follow the WebView's history after each finished load. When
                    // webView is null, both buttons are disabled.
                    webPageFragment.leftButton.setEnabled(webPageFragment.webView != null && webPageFragment.webView.canGoBack());
                    webPageFragment.rightButton.setEnabled(webPageFragment.webView != null && webPageFragment.webView.canGoForward());
                }
                return;
            }

            case 2: {
                GlThreadQueue queue = (GlThreadQueue) target;
                // shutdownOnRelease works as a one-shot flag here. The first finish after it is
                // set clears the history of the WebView held in pending, and the flag is then
                // reset, so later loads keep their history.
                if (queue.shutdownOnRelease) {
                    ((WebView) queue.pending).clearHistory();
                    queue.shutdownOnRelease = false;
                }
                // done is cleared on every finish, whatever the URL.
                queue.done = false;
                // onReceivedError in mode 2 loads the offline page with about:blank as its base
                // URL. Skipping that URL here stops a finish reporting about:blank from
                // overwriting the failing URL that was stored in reloadUrl.
                if (!"about:blank".equals(url)) {
                    AppLicenseFragmentActivity act = (AppLicenseFragmentActivity) queue.owner;
                    act.reloadUrl = url;
                }
                return;
            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Mode 1 and the default branch only log. Mode 0 hides the download button as soon as a
        // page that is not an image starts, so the button does not linger from the previous page.
        switch (mode) {
            default: {
                super.onPageStarted(view, url, favicon);
                AndroidUtil.logVerbose("ZenbelixWebView", "onPageStarted url:" + url);
                return;
            }
            case 1: {
                super.onPageStarted(view, url, favicon);
                AndroidUtil.logVerbose("SolrezaAppWebView", "onPageStarted url:" + url);
                return;
            }
            case 0: {
                super.onPageStarted(view, url, favicon);
                if (!isImageUrl(url)) {
                    WebPageFragment.hideDownloadFab((WebPageFragment) target);
                }
                return;
            }

            case 2: {
                GlThreadQueue queue = (GlThreadQueue) target;
                AppLicenseFragmentActivity act = (AppLicenseFragmentActivity) queue.owner;
                if (!act.webLoadFailed) {
                    act.getClass();
                } else if (url.equals((String) queue.future)) {
                    ((AppLicenseFragmentActivity) queue.owner).getClass();
                }
                return;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only this legacy error overload drives the owners. The WebResourceError overload near
        // the end of the class only logs.
        switch (mode) {
            default: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AndroidUtil.logVerbose("ZenbelixWebView", "onReceivedError1 code:" + errorCode + " description:" + description);
                // The listener receives the description, or an empty string when the WebView gave
                // none, so onPageLoaded never gets null from this call.
                ZenbelixWebView zenbelixWeb = (ZenbelixWebView) target;
                ZenbelixPageListener listener = zenbelixWeb.getErrorListener();
                if (listener != null) {
                    listener.onPageLoaded(zenbelixWeb, description != null ? description : "");
                }
                return;
            }

            case 1: {
                SolrezaWebView solrezaView = (SolrezaWebView) target;
                super.onReceivedError(view, errorCode, description, failingUrl);
                AndroidUtil.logVerbose("SolrezaAppWebView", "onReceivedError1 code:" + errorCode + " description:" + description);
                SolrezaErrorListener listener = solrezaView.getErrorListener();
                if (listener != null) {
                    // The listener must be a SolrezaErrorAdapter whose owner is a SolrezaFragment;
                    // any other listener type fails this cast. hasError is set even when there is
                    // no errorView to show.
                    SolrezaFragment fragment = (SolrezaFragment) ((SolrezaErrorAdapter) listener).owner;
                    fragment.errorVisible = true;
                    View errorView = fragment.errorView;
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }

            case 0: {
                WebPageFragment webPage = (WebPageFragment) target;
                // Mode 0 only records the failing URL in currentUrl and does not replace the page
                // content.
                webPage.currentUrl = failingUrl;
                return;
            }

            case 2: {
                GlThreadQueue queue = (GlThreadQueue) target;
                // The bundled infonoconnect page replaces the failed content, with about:blank as
                // its base URL, and reloadUrl is set to the URL that failed. onPageFinished
                // ignores about:blank, so that value survives the offline page's own finish.
                String base_url = "about:blank";
                // queue.executor must be a Context here, because it is used to read the raw
                // resource.
                String text = AndroidUtil.readRawResource((Context) queue.executor, R.raw.infonoconnect);
                view.loadDataWithBaseURL(base_url, text, "text/html", "UTF-8", null);
                AppLicenseFragmentActivity act = (AppLicenseFragmentActivity) queue.owner;
                act.reloadUrl = failingUrl;
                return;
            }
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // In modes 1 and 3, credentials are sent automatically only when the challenging host
        // matches the host of the view's currentUrl, ignoring case. Any other host, and every mode
        // without its own case, goes to the base call, which cancels the request.
        switch (mode) {
            default:
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                return;

            case 1: {
                SolrezaWebView solrezaView = (SolrezaWebView) target;
                // isCurrentHost returns false for a null currentUrl, so no credentials are sent
                // before the view has recorded a page.
                if (!isCurrentHost(solrezaView.currentUrl, host)) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                    return;
                }
                // appName and appToken are passed as the user name and the password.
                handler.proceed(solrezaView.appName, solrezaView.appToken);
                return;
            }

            case 3: {
                ZenbelixWebView zenbelixView = (ZenbelixWebView) target;
                if (!isCurrentHost(zenbelixView.currentUrl, host)) {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                    return;
                }
                // jsidStore and pwdStore are passed as the user name and the password.
                handler.proceed(zenbelixView.jsidStore, zenbelixView.pwdStore);
                return;
            }

            case 0: {
                // A null handler cannot be answered, so the request is dropped without showing a
                // dialog.
                if (handler == null) {
                    return;
                }

                String[] auth = null;
                String user = null;
                String pass = null;
                // Credentials the WebView already stores for this host and realm are reused only
                // when the handler allows it and exactly two strings come back. Both strings must
                // be non-null for the dialog to be skipped.
                if (view != null && handler.useHttpAuthUsernamePassword()) {
                    auth = view.getHttpAuthUsernamePassword(host, realm);
                    if (auth != null && auth.length == 2) {
                        user = auth[0];
                        pass = auth[1];
                    }
                }

                if (user != null && pass != null) {
                    handler.proceed(user, pass);
                    return;
                }

                // Otherwise the handler, host and realm are parked on the fragment's
                // httpAuthState, so the pending request is still reachable after the dialog
                // closes.
                final WebPageFragment thisFragment = (WebPageFragment) target;
                thisFragment.httpAuthState.handler = handler;
                thisFragment.httpAuthState.host = host;
                thisFragment.httpAuthState.realm = realm;

                final String title = thisFragment.appContext.getString(R.string.dialog_input_user_pass_title);
                final String message = null;
                DialogInputField[] inputFields = new DialogInputField[]{
                        new DialogInputField(null,
                                thisFragment.appContext.getString(R.string.dialog_input_user_name), InputType.TYPE_CLASS_TEXT),
                        new DialogInputField(null,
                                thisFragment.appContext.getString(R.string.dialog_input_password), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)};
                final String btnTextNegative = thisFragment.appContext.getString(R.string.cancel);
                final String btnTextPositive = thisFragment.appContext.getString(R.string.ok);

                // The dialog gets two fields, the second masked as a password, and no message
                // text. The fragment is set as its callback.
                AppDialogFragment dialog = AppDialogFragment.newTextFieldDialog(
                        title, message, inputFields, btnTextNegative, btnTextPositive);
                dialog.callback = thisFragment;
                thisFragment.showDialog("web_auth", dialog);
            }
        }
    }

    private static boolean isCurrentHost(String currentUrl, String host) {
        if (currentUrl == null || host == null) {
            return false;
        }
        String currentHost = Uri.parse(currentUrl).getHost();
        return currentHost != null && currentHost.equalsIgnoreCase(host);
    }

    /**
     * Only modes 1 and 3 call this. In any other mode the default branch would cast target to
     * ZenbelixWebView and fail. The result is true whenever an external view was attempted, even if
     * no activity could take it, so the WebView still does not load the URL.
     */
    public boolean openOutsideBrowser(String url) {
        // The link is parsed once so that its host and its brw query parameter can be read. The
        // intent parses the raw url string again.
        Uri uri = Uri.parse(url);
        boolean browserOpened = false;
        switch (mode) {
            default: {
                ZenbelixWebView webView = (ZenbelixWebView) target;
                // sameHost stays false while currentUrl is null, so before any page is recorded
                // every link goes outside.
                boolean sameHost = false;
                if (webView.currentUrl != null) {
                    Uri current = Uri.parse(webView.currentUrl);
                    AndroidUtil.logVerbose("ZenbelixWebView", "host1:" + current.getHost() + " host2:" + uri.getHost());
                    if (Objects.equals(current.getHost(), uri.getHost())) {
                        sameHost = true;
                    } else {
                        // When the hosts differ, a URL that starts with any allowList prefix still
                        // counts as same host and stays in the WebView. The loop does not stop at
                        // the first match, but the result is the same.
                        for (String allow : (ArrayList<String>) UrlAllowList.allowList) {
                            if (url.startsWith(allow)) {
                                sameHost = true;
                            }
                        }
                    }
                }
                if (Objects.equals(uri.getQueryParameter("brw"), "1") || !sameHost) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // The listener is told only when startActivity did not throw. A missing
                        // handler activity is swallowed silently.
                        webView.getContext().startActivity(intent);
                        ZenbelixDialogListener listener = webView.getPageChangeListener();
                        if (listener != null) {
                            listener.onShowMessage(webView, url);
                        }
                    } catch (ActivityNotFoundException ignored) {

                    }
                    browserOpened = true;
                }
                return browserOpened;
            }

            // Mode 1 has no allow list. Only a host equal under Objects.equals keeps a link in the
            // WebView, unlike the case-insensitive test in isCurrentHost.
            case 1: {
                SolrezaWebView solrezaWeb = (SolrezaWebView) target;
                boolean sameHost = false;
                if (solrezaWeb.currentUrl != null) {
                    Uri current = Uri.parse(solrezaWeb.currentUrl);
                    AndroidUtil.logVerbose("SolrezaAppWebView", "host1:" + current.getHost() + " host2:" + uri.getHost());
                    sameHost = Objects.equals(current.getHost(), uri.getHost());
                }
                if (Objects.equals(uri.getQueryParameter("brw"), "1") || !sameHost) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        solrezaWeb.getContext().startActivity(intent);
                        // With a listener present, this branch only writes a log line; the
                        // listener itself is not called.
                        if (solrezaWeb.getPageChangeListener() != null) {
                            AndroidUtil.logVerbose("SolrezaAppWebFragment", "onOpenOutsideBrowser url: " + url);
                        }
                    } catch (ActivityNotFoundException ignored) {

                    }
                    browserOpened = true;
                }
                return browserOpened;
            }
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // Modes 0 and 2 reach the default branch and get only the base call. Modes 1 and 3 add a
        // log line.
        switch (mode) {
            default: {
                super.onPageCommitVisible(view, url);
                return;
            }
            case 1: {
                super.onPageCommitVisible(view, url);
                AndroidUtil.logVerbose("SolrezaAppWebView", "onPageCommitVisible url:" + url);
                return;
            }
            case 3: {
                super.onPageCommitVisible(view, url);
                AndroidUtil.logVerbose("ZenbelixWebView", "onPageCommitVisible url:" + url);
                return;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only modes 1 and 3 make their own decision in this overload. For modes 0 and 2 it is
        // left to the base class.
        switch (mode) {
            default:
                return super.shouldOverrideUrlLoading(view, request);

            case 1: {
                AndroidUtil.logVerbose("SolrezaAppWebView", "shouldOverrideUrlLoading2 url:" + (request != null ? request.getUrl() : null));
                // A null request returns false, so the WebView goes ahead with the load. Otherwise
                // true means the link was handed to an external app.
                return request != null && openOutsideBrowser(request.getUrl().toString());
            }

            case 3: {
                AndroidUtil.logVerbose("ZenbelixWebView", "shouldOverrideUrlLoading2 url:" + (request != null ? request.getUrl() : null));
                return request != null && openOutsideBrowser(request.getUrl().toString());
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Modes 1 and 3 behave as in the request overload. Mode 0 runs its full link dispatch, and
        // every other mode defers to the base class.
        switch (mode) {
            default:
                return super.shouldOverrideUrlLoading(view, url);

            case 1: {
                AndroidUtil.logVerbose("SolrezaAppWebView", "shouldOverrideUrlLoading1 url:" + url);
                return url != null && openOutsideBrowser(url);
            }

            case 3: {
                AndroidUtil.logVerbose("ZenbelixWebView", "shouldOverrideUrlLoading1 url:" + url);
                return url != null && openOutsideBrowser(url);
            }

            case 0: {
                // A null or empty URL is swallowed: returning true stops the WebView from loading
                // anything.
                if (url == null || url.length() == 0) {
                    return true;
                }
                WebPageFragment webFragment = (WebPageFragment) target;
                String instructionToApp = WebPageFragment.parseQuery(url).get("instructionToApp");
                // A requestXUUID link is reloaded with extra headers only over https, and the
                // WebView's own load is then stopped. Other URLs still run through the checks below.
                if (instructionToApp != null && instructionToApp.equals("requestXUUID")) {
                    if (url.startsWith("https")) {
                        webFragment.loadWithHeaders(url);
                        return true;
                    }
                }
                if (url.startsWith("browser://") || url.startsWith("browser-ssl://")) {
                    Uri uri;
                    if (url.startsWith("browser://")) {
                        uri = Uri.parse("http://" + url.substring(10, url.length()));
                    } else {
                        uri = Uri.parse("https://" + url.substring(14, url.length()));
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        // When no app can open the link, the failure is only logged. The load is
                        // still cancelled by returning true.
                        webFragment.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AndroidUtil.logError(ModeWebViewClient.class.getSimpleName(), e.toString());
                    }
                    return true;
                }
                // An xgi-js-spnavi link with view=songDetails opens a song screen. Any other view
                // value, and any exception thrown inside the block, falls through to the checks
                // that follow.
                if (url.startsWith("xgi-js-spnavi")) {
                    Uri uri = Uri.parse(url);
                    String viewName = uri.getQueryParameter("view");
                    if ("songDetails".equals(viewName)) {
                        try {
                            int naviGrpId;
                            int slc;
                            try {
                                // Integer.parseInt throws NumberFormatException for null as well
                                // as for non-numeric text, so a missing or bad naviGrpId or slc
                                // becomes -1 and does not abort the link.
                                String naviGrpIdString = uri.getQueryParameter("naviGrpId");
                                naviGrpId = Integer.parseInt(naviGrpIdString);
                            } catch (NumberFormatException e) {
                                naviGrpId = -1;
                            }
                            try {
                                String slcString = uri.getQueryParameter("slc");
                                slc = Integer.parseInt(slcString);
                            } catch (NumberFormatException e) {
                                slc = -1;
                            }
                            String key = uri.getQueryParameter("key");
                            String baseKey = uri.getQueryParameter("baseKey");
                            String artist = uri.getQueryParameter("artist");
                            String title = uri.getQueryParameter("title");
                            String cptag = uri.getQueryParameter("cptag");
                            AndroidUtil.logDebug(ModeWebViewClient.class.getSimpleName(), "naviGrpId is " + naviGrpId);
                            AndroidUtil.logDebug(ModeWebViewClient.class.getSimpleName(), "key is " + key);
                            AndroidUtil.logDebug(ModeWebViewClient.class.getSimpleName(), "baseKey is " + baseKey);
                            AndroidUtil.logDebug(ModeWebViewClient.class.getSimpleName(), "artist is " + artist);
                            AndroidUtil.logDebug(ModeWebViewClient.class.getSimpleName(), "title is " + title);
                            AndroidUtil.logDebug(ModeWebViewClient.class.getSimpleName(), "campaign tag is " + cptag);
                            // A missing key or baseKey defaults to "0", and scCount is their
                            // difference: key=5 and baseKey=2 give 3, and with neither present it
                            // is 0. A non-numeric key or baseKey throws, the outer catch swallows
                            // it, and the URL then goes through the checks after this block.
                            if (key == null) {
                                key = "0";
                            }
                            if (baseKey == null) {
                                baseKey = "0";
                            }
                            int scCount = Integer.parseInt(key) - Integer.parseInt(baseKey);
                            // When both title and artist are present, a title and artist search
                            // opens instead of the song detail. Inside a BaseFunctionActivity the
                            // screen is pushed as a fragment; otherwise a new activity is started
                            // from the fragment.
                            if (title != null && artist != null) {
                                // URLDecoder also turns any '+' left after getQueryParameter's own
                                // decoding into a space.
                                title = URLDecoder.decode(title, "UTF-8");
                                artist = URLDecoder.decode(artist, "UTF-8");
                                if (webFragment.getActivity() instanceof BaseFunctionActivity) {
                                    webFragment.pushFragment(null, SongSearchResultFragment.DEFAULT_SPEC.searchTitleArtist(title, artist));
                                } else {
                                    webFragment.startActivity(InteractionSongActivity.createSearchIntent(webFragment.appContext, title, artist, false));
                                }
                            } else {
                                if (webFragment.getActivity() instanceof BaseFunctionActivity) {
                                    webFragment.pushFragment(null, SongDetailFragment.newInstanceWithCampaign(naviGrpId, slc, scCount, cptag));
                                } else {
                                    webFragment.startActivity(InteractionSongActivity.createSongIntent(webFragment.appContext, naviGrpId, slc, scCount, cptag, false));
                                }
                            }
                            return true;
                        } catch (Exception e) {
                        }
                    }
                }

                // handleReservationUri gets the first chance at every URL that reaches this point.
                // When it returns true, nothing more happens except returning true.
                Uri uri = Uri.parse(url);
                if (!WebPageFragment.handleReservationUri(webFragment, uri, true)) {
                    if (uri != null && "tabnaviapp".equals(uri.getScheme()) && "setMaskSound".equals(uri.getHost())) {
                        SpnaviApplication application = null;
                        Activity activity = webFragment.getActivity();
                        if (activity != null) {
                            Application base = activity.getApplication();
                            if (base instanceof SpnaviApplication) {
                                application = (SpnaviApplication) base;
                            }
                        }
                        if (application != null) {
                            AppDependencies repositories = SpnaviApplication.repositories;
                            // The paired machine info checked next is read from the auth
                            // repository's session store.
                            SessionStore sessionStore = repositories.getAuthRepository();
                            repositories.getRoutedRepository();
                            repositories.getApiRepository();
                            HandlerThreadPool.getHandler("Network");
                            MachineInfo machineInfo = sessionStore.getMachineInfo();
                            if (machineInfo == null) {
                                // need pairing
                                webFragment.pendingUri = uri;
                                // Before PairingActivity is started with request code 2, the URI
                                // is kept in pendingUri.
                                webFragment.startActivityForResult(new Intent(webFragment.appContext,
                                        PairingActivity.class), 2);
                                return true;
                            } else {
                                // machine_id is a comma-separated list. The link applies only if
                                // one entry equals the paired machine type's id exactly, so
                                // "10,12" matches id "12" but "10, 12" does not, because of the
                                // space.
                                String machineIds = uri.getQueryParameter("machine_id");
                                // Each parameter failure shows a message dialog and still returns
                                // true, so the WebView never loads the custom URL.
                                if (TextUtils.isEmpty(machineIds)) {
                                    webFragment.showDialog("", AppDialogFragment.newMessageDialog(
                                            "設定に失敗しました", "パラメータが無効です",
                                            webFragment.appContext.getString(R.string.close)));
                                    return true;
                                }
                                String[] ids = machineIds.split(",");
                                boolean machineMatched = false;
                                for (String machineId : ids) {
                                    if (machineId.equals(machineInfo.machineType.getId())) {
                                        machineMatched = true;
                                        break;
                                    }
                                }
                                if (machineMatched) {
                                    // This local named mode hides the field of the same name
                                    // within the block. Only the strings "1" and "0" are accepted.
                                    final String mode = uri.getQueryParameter("mode");
                                    if (TextUtils.isEmpty(mode)) {
                                        webFragment.showDialog("", AppDialogFragment.newMessageDialog(
                                                "操作に失敗しました", "パラメータが無効です",
                                                webFragment.appContext.getString(R.string.close)));
                                        return true;
                                    }
                                    if ("1".equals(mode)) {
                                        // Both accepted values show a progress dialog and post a
                                        // StatusCheckRunnable to the NetworkClient's handler,
                                        // passing a Handler on the calling thread's looper.
                                        // requireNonNull throws if that thread has no looper.
                                        // Value 1 passes a DispatchCallback and value 0 a
                                        // CallbackWrapper, and the last argument carries the value
                                        // on.
                                        webFragment.showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
                                        AppDependencies networkRepositories = SpnaviApplication.repositories;
                                        NetworkClient networkClient = new NetworkClient(networkRepositories, 1);
                                        DispatchCallback innerCallback = new DispatchCallback(webFragment, 3);
                                        Looper looper = Looper.myLooper();
                                        Objects.requireNonNull(looper);
                                        Handler networkHandler = new Handler(looper);
                                        networkClient.handler.post(new StatusCheckRunnable(networkClient, networkHandler,
                                                innerCallback, 1));
                                    } else if ("0".equals(mode)) {
                                        webFragment.showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
                                        AppDependencies networkRepositories = SpnaviApplication.repositories;
                                        NetworkClient networkClient = new NetworkClient(networkRepositories, 1);
                                        CallbackWrapper innerCallback = new CallbackWrapper(webFragment, 6);
                                        Looper looper = Looper.myLooper();
                                        Objects.requireNonNull(looper);
                                        Handler networkHandler = new Handler(looper);
                                        networkClient.handler.post(new StatusCheckRunnable(networkClient, networkHandler,
                                                innerCallback, 0));
                                    } else {
                                        webFragment.showDialog("", AppDialogFragment.newMessageDialog(
                                                "操作に失敗しました", "パラメータが無効です",
                                                webFragment.appContext.getString(R.string.close)));
                                        return true;
                                    }
                                    // pendingUri is cleared only after a request has been posted.
                                    // The invalid-parameter paths return before this line and
                                    // leave it unchanged.
                                    webFragment.pendingUri = null;
                                    return true;
                                } else {
                                    webFragment.showDialog("", AppDialogFragment.newMessageDialog(
                                            "操作に失敗しました", "このカラオケ機器ではご利用になれません",
                                            webFragment.appContext.getString(R.string.close)));
                                    return true;
                                }
                            }
                        }
                    }
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        if (url.endsWith("?brw=1") || url.endsWith("&brw=1")) {
                            url = url.substring(0, url.length() - 6);
                            Uri outsideUri = Uri.parse(url);
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, outsideUri);
                            try {
                                webFragment.startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                String className = ModeWebViewClient.class.getSimpleName();
                                AndroidUtil.logError(className, e.toString());
                            }
                        } else {
                            // Ordinary http and https links are decided by the base class, whose
                            // default return of false lets the WebView load them.
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    } else {
                        // Any other scheme, including a tabnaviapp link that was not handled
                        // above, is sent to an external app.
                        Uri outsideUri = Uri.parse(url);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, outsideUri);
                        try {
                            webFragment.startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            String className = ModeWebViewClient.class.getSimpleName();
                            AndroidUtil.logError(className, e.toString());
                        }
                    }
                }
                // Every path that reaches this return has either handed the URL elsewhere or left
                // it to handleReservationUri, so the WebView's own load is cancelled.
                return true;
            }
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Modes 1 and 3 report the current history entry after the base call. Modes 0 and 2 only
        // call the base class.
        switch (mode) {
            default: {
                super.doUpdateVisitedHistory(view, url, isReload);
                return;
            }
            case 3: {
                if (view == null) {
                    return;
                }
                // copyBackForwardList returns a copy, so the index and item read below stay fixed
                // for the rest of this call.
                WebBackForwardList mWebBackForwardList = view.copyBackForwardList();
                if (mWebBackForwardList == null) {
                    return;
                }
                AndroidUtil.logVerbose("ZenbelixWebView", "doUpdateVisitedHistory " + url + " Reload:" + isReload +
                        " " + mWebBackForwardList.getCurrentIndex() + " / " + mWebBackForwardList.getSize() + "}");
                super.doUpdateVisitedHistory(view, url, isReload);
                ZenbelixWebView zenbelixWeb = (ZenbelixWebView) target;
                ZenbelixDialogListener listener = zenbelixWeb.getPageChangeListener();
                if (listener != null) {
                    mWebBackForwardList.getCurrentIndex();
                    WebHistoryItem item = mWebBackForwardList.getCurrentItem();
                    String uri = item != null ? item.getUrl() : null;
                    // The listener receives the URL of the copied list's current item, not the url
                    // parameter, or null when there is no current item.
                    listener.onShowUrl(zenbelixWeb, uri);
                }
                return;
            }
            case 1: {
                if (view == null) {
                    return;
                }
                WebBackForwardList mWebBackForwardList = view.copyBackForwardList();
                if (mWebBackForwardList == null) {
                    return;
                }
                AndroidUtil.logVerbose("SolrezaAppWebView", "doUpdateVisitedHistory " + url + " Reload:" + isReload +
                        " " + mWebBackForwardList.getCurrentIndex() + " / " + mWebBackForwardList.getSize() + "}");
                super.doUpdateVisitedHistory(view, url, isReload);
                SolrezaWebView solrezaWeb = (SolrezaWebView) target;
                SolrezaPageChangeListener listener = solrezaWeb.getPageChangeListener();
                if (listener != null) {
                    int index = mWebBackForwardList.getCurrentIndex();
                    WebHistoryItem item = mWebBackForwardList.getCurrentItem();
                    String uri = item != null ? item.getUrl() : null;
                    // The listener must be an OwnerHolder whose owner is a SolrezaFragment; any
                    // other type fails these casts.
                    OwnerHolder holder = (OwnerHolder) listener;
                    AndroidUtil.logVerbose("SolrezaAppWebFragment", "onPageChanged url: " + uri + " page: " + index);
                    SolrezaFragment fragment = (SolrezaFragment) holder.owner;
                    SolrezaWebView fragmentWebView = fragment.webView;
                    // Back is enabled only when the fragment's own web view reports a current
                    // index above 0. With no web view the index counts as 0, so back is disabled.
                    if ((fragmentWebView != null ? fragmentWebView.getCurrentIndex() : 0) > 0) {
                        fragment.setBackEnabled(true);
                    } else {
                        fragment.setBackEnabled(false);
                    }
                }
                return;
            }
        }
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every mode ends in the base call, whose default behaviour cancels the load. Modes 1 and
        // 3 only add a log line.
        switch (mode) {
            case 1: {
                super.onReceivedSslError(view, handler, error);
                AndroidUtil.logVerbose("SolrezaAppWebView", "onReceivedSslError");
                return;
            }
            case 3: {
                super.onReceivedSslError(view, handler, error);
                AndroidUtil.logVerbose("ZenbelixWebView", "onReceivedSslError");
                return;
            }
            default:
                super.onReceivedSslError(view, handler, error);
                return;
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only modes 1 and 3 log. The status code is printed as null when no response object is
        // supplied.
        switch (mode) {
            default: {
                super.onReceivedHttpError(view, request, errorResponse);
                return;
            }
            case 1: {
                super.onReceivedHttpError(view, request, errorResponse);
                AndroidUtil.logVerbose("SolrezaAppWebView", "onReceivedHttpError code:" + (errorResponse != null ? errorResponse.getStatusCode() : null));
                return;
            }
            case 3: {
                super.onReceivedHttpError(view, request, errorResponse);
                AndroidUtil.logVerbose("ZenbelixWebView", "onReceivedHttpError code:" + (errorResponse != null ? errorResponse.getStatusCode() : null));
                return;
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This resource-level overload never touches the owners. In mode 1 the error view, and in
        // mode 3 the error listener, are driven only by the legacy overload above.
        switch (mode) {
            default: {
                super.onReceivedError(view, request, error);
                return;
            }
            case 1: {
                super.onReceivedError(view, request, error);
                AndroidUtil.logVerbose("SolrezaAppWebView", "onReceivedError2 code:" + (error != null ? error.getErrorCode() : null) +
                        " description:" + (error != null ? error.getDescription() : null));
                return;
            }
            case 3: {
                super.onReceivedError(view, request, error);
                AndroidUtil.logVerbose("ZenbelixWebView", "onReceivedError2 code:" + (error != null ? error.getErrorCode() : null) +
                        " description:" + (error != null ? error.getDescription() : null));
                return;
            }
        }
    }
}
