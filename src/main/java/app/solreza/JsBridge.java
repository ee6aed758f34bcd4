/*
 * Receives calls from the page's JavaScript and hands each one to a task posted on the main
 * thread. Methods marked @JavascriptInterface run on a WebView background thread rather than the
 * UI thread, so each method builds a Handler on the main Looper and posts a Runnable that is given
 * this bridge, through which the shared webView field is reachable. The QR and song-reserve calls
 * parse their JSON payload first, and a parse failure throws before anything is posted.
 */
package app.solreza;

import app.dispatch.ApiTask;
import app.dispatch.DispatchTask;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コラボアプリ用のJavaScriptInterface実装クラス
 */
public final class JsBridge {

    /**
     * Same SolrezaWebView that registered this bridge; its debug flag gates the diagnostic toasts
     * below.
     */
    public final SolrezaWebView webView;

    /**
     * コンストラクタ
     * @param webView コラボアプリWebView
     */
    public JsBridge(final SolrezaWebView webView) {
        this.webView = webView;
    }

    /**
     * アプリ終了コールバック.
     *
     * @param json アプリ終了のパラメータ
     */
    @JavascriptInterface
    public final void applicationTerminated(final String json) {

        // Runnableの実行は、UIスレッドで
        Handler handler = new Handler(Looper.getMainLooper());
        // The payload is not parsed here; only a SearchRunnable built with 1 is posted.
        handler.post(new SearchRunnable(this, 1));
    }

    /**
     * QRコード呼び出し.
     * @param json QRコード画面呼び出しのパラメータ
     * @throws JSONException パースに失敗した場合
     */
    @JavascriptInterface
    public final void startQRCodeReader(final String json) throws JSONException {

        if (webView.debug) {
            Toast.makeText(webView.getContext(), "startQRCodeReader\n" + json, Toast.LENGTH_LONG).show();
        }

        String message = null;
        JSONObject object = new JSONObject(json);
        // description is optional: {"description":"Scan"} passes "Scan" to the task, while {}
        // passes null.
        if (object.has("description")) {
            message = object.getString("description");
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DispatchTask(this, message, 4));
    }

    /**
     * 曲リクエスト.
     * @param json 曲リクエストのパラメータ
     * @throws JSONException パースに失敗した場合
     */
    @JavascriptInterface
    public final void startSongReserve(final String json) throws JSONException {

        if (webView.debug) {
            Toast.makeText(webView.getContext(), "startSongReserve\n" + json, Toast.LENGTH_SHORT).show();
        }

        String songId = null;
        String keyNo = null;
        JSONObject request = new JSONObject(json);
        // songId is required, and a payload without it returns below and posts nothing. key is
        // read only alongside songId, so {"songId":"12"} posts songId "12" with keyNo null.
        if (request.has("songId")) {
            songId = request.getString("songId");
            if (request.has("key")) {
                keyNo = request.getString("key");
            }
        } else {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ApiTask(this, songId, keyNo, 4));
    }

    /**
     * 曲検索.
     * @param json 曲検索のパラメータ
     */
    @JavascriptInterface
    public final void startSongSelect(final String json) {

        // Runnableの実行は、UIスレッドで
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SearchRunnable(this, 0));
    }
}
