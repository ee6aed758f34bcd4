/*
 * WebView that remembers the URL last passed to loadUrl, carries app settings, a debug flag and
 * three listener slots, and pushes results back into the loaded page. Each send method builds a
 * JSON object, places its text inside a single-quoted JavaScript string and runs
 * window.externalInterface.<function>('<json>') through evaluateJavascript, discarding the
 * script's result. Optional values are left out of the JSON rather than sent as null, and a
 * JSONException is rethrown unchecked through sneakyThrow.
 */
package app.solreza;

import android.content.Context;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コラボアプリ用WebView
 */
public final class SolrezaWebView extends WebView {
    /**
     * Fixed at 0 in the static block below; LongClickConsumer reads it.
     */
    public static final int INITIAL_MODE;
    /**
     * Written only by the single-argument loadUrl override, so it holds the last URL passed there,
     * not necessarily the page now shown.
     */
    public String currentUrl;
    public String appName;
    public String appToken;
    /** デバッグモードか否か.*/
    public boolean debug;
    /** コラボアプリ側へのエラー通知用リスナ.*/
    public SolrezaErrorListener errorListener;
    /** コラボアプリ側へのイベント通知用リスナ.*/
    public SolrezaEventListener eventListener;
    /** ページ遷移通知リスナ.*/
    public SolrezaPageChangeListener pageChangeListener;

    static {
        INITIAL_MODE = 0;
    }

    /**
     * コンストラクタ
     * @param context アクティビティ
     */
    public SolrezaWebView(final Context context) {
        super(context);
    }

    /**
     * QRコード読み取り結果の返却.
     * @param resultCode 結果コード
     * @param value 読み取った値
     */
    public final void sendQrCodeResult(final String resultCode, final String value) {

        // The JSON goes inside a single-quoted JavaScript string literal, so backslashes and
        // quotes in it are escaped first.
        try {
            JSONObject json = new JSONObject();
            json.put("resultCode", resultCode);
            if (value != null) {
                json.put("value", value);
            }

            String jsonStr = json.toString();
            // Backslashes are doubled before quotes are escaped so the escapes added next are not
            // doubled again: a value a'b appears in the JSON as {"value":"a'b"} and leaves here as
            // {\"value\":\"a\'b\"}, which the JavaScript literal reads back as the original JSON.
            jsonStr = jsonStr.replace("\\", "\\\\");
            jsonStr = jsonStr.replace("\"", "\\\"");
            // シングルクォートで囲むため、値中のシングルクォートをエスケープする
            jsonStr = jsonStr.replace("'", "\\'");

            StringBuilder builder = new StringBuilder();
            builder.append("window.externalInterface.sendQRCodeValue('");
            builder.append(jsonStr);
            builder.append("')");
            evaluateJavascript(builder.toString(), null);

        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 曲予約結果の返却.
     * @param resultCode 結果コード
     * @param entryNo 予約順
     */
    public final void sendSongReserveResult(final String resultCode, final String entryNo) {

        try {
            JSONObject json = new JSONObject();
            json.put("resultCode", resultCode);
            if (entryNo != null) {
                json.put("entryNo", entryNo);
            }

            StringBuilder builder = new StringBuilder();
            builder.append("window.externalInterface.sendResultSongReserve('");
            // append(Object) writes json.toString() as it is.
            builder.append(json);
            builder.append("')");
            evaluateJavascript(builder.toString(), null);

        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 曲検索の戻り値返却.
     * @param resultCode 結果コード
     * @param songId 楽曲ID
     * @param songName 楽曲名
     * @param artistName アーティスト名
     * @param keySetting 設定キー
     */
    public final void sendSelectedSong(final String resultCode, final String songId, final String songName, final String artistName, final String keySetting) {

        try {
            JSONObject json = new JSONObject();
            json.put("resultCode", resultCode);
            if (songId != null) {
                json.put("songId", songId);
            }
            if (songName != null) {
                json.put("songName", songName);
            }
            if (artistName != null) {
                json.put("artistName", artistName);
            }
            if (keySetting != null) {
                json.put("key", keySetting);
            }

            StringBuilder builder = new StringBuilder();
            // Double quotes need no escaping inside a single-quoted literal; doubling backslashes
            // keeps JSON escapes intact, and a song name It's is sent as It\'s and read back as
            // It's.
            builder.append("window.externalInterface.sendSelectedSongInfo('");
            // シングルクォートで囲むため、値中のシングルクォートをエスケープする
            builder.append(json.toString().replace("\\", "\\\\").replace("'", "\\'"));
            builder.append("')");
            evaluateJavascript(builder.toString(), null);

        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 現在のインデックスを取得.
     * @return WebViewのcurrentIndex
     */
    public final int getCurrentIndex() {
        // Reads a snapshot of the history; a null list is reported as index 0, which the fragment
        // treats as having no back history.
        final WebBackForwardList list = copyBackForwardList();
        if (list != null) {
            return list.getCurrentIndex();
        }

        return 0;
    }

    public final void setDebug(final boolean debug) {
        this.debug = debug;
    }

    public final SolrezaErrorListener getErrorListener() {
        return errorListener;
    }
    public final void setErrorListener(final SolrezaErrorListener errorListener) {
        this.errorListener = errorListener;
    }
    public final SolrezaEventListener getEventListener() {
        return eventListener;
    }
    public final void setEventListener(final SolrezaEventListener eventListener) {
        this.eventListener = eventListener;
    }
    public final SolrezaPageChangeListener getPageChangeListener() {
        return pageChangeListener;
    }
    public final void setPageChangeListener(final SolrezaPageChangeListener changeListener) {
        this.pageChangeListener = changeListener;
    }

    @Override
    public final void loadUrl(final String url) {

        // 生URLを保持する.
        currentUrl = url;

        super.loadUrl(url);
    }

    /**
     * 検査例外をそのまま呼び出し元へ投げる.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is thrown without being declared, with
        // T inferred as RuntimeException at call sites. It never returns; the RuntimeException
        // return type only lets callers write throw so the catch block ends for the compiler.
        throw (T) thrown;
    }
}
