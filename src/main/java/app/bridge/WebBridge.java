/*
 * Receives calls from JavaScript in the web view, turns each JSON argument into plain values and
 * posts a task object to the main thread's Looper. Android runs JavascriptInterface methods on a
 * thread other than the UI thread, so every method here posts its work instead of acting directly.
 * Parsing happens on the calling thread, so malformed JSON throws JSONException before anything is
 * posted. Most tasks receive this bridge plus a trailing integer that selects their behaviour. The
 * bridge keeps no state besides the web view reference.
 */
package app.bridge;

import app.dispatch.DispatchTask;
import app.tasks.BackgroundTask;
import app.tasks.ZenbelixTask;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * WEBからのJavaScriptインターフェース管理クラス.
 */
public final class WebBridge {
    /**
     * Public and final so tasks given this bridge can read it; the bridge's own methods never
     * touch it.
     */
    public final ZenbelixWebView webView;

    public WebBridge(final ZenbelixWebView webView) {
        this.webView = webView;
    }

    /**
     * 歌スキよりログイン情報を通知のJavaScriptインターフェース.
     *
     * @param json JSON形式のログイン情報.
     * @throws JSONException JSONの解析に失敗した場合.
     */
    @JavascriptInterface
    public void notifyZenbelixLoginInfo(final String json) throws JSONException {
        // Each optional key becomes null when absent, so a receiver can tell a missing field from
        // a present one.
        final JSONObject params = new JSONObject(json);
        final String jsid = params.has("jsid") ? params.getString("jsid") : null;
        final String pwd = params.has("pwd") ? params.getString("pwd") : null;
        // For js_id and js_sysid, the literal text "null" becomes an empty string while an absent
        // key still gives null: {"js_id":"null"} yields "" and {} yields null.
        final String jsId = params.has("js_id") ? params.getString("js_id").equals("null") ? "" : params.getString("js_id") : null;
        final String jsSysId = params.has("js_sysid") ? params.getString("js_sysid").equals("null") ? "" : params.getString("js_sysid") : null;
        final String userName = params.has("nickname") ? params.getString("nickname") : null;
        final String userKey = params.has("navi_id") ? params.getString("navi_id") : null;
        final String userAge = params.has("age") ? params.getString("age") : null;
        final String userSex = params.has("sex_dv") ? params.getString("sex_dv") : null;
        // The trailing 1 separates this first notification from the update path, which posts the
        // same task with 2.
        new Handler(Looper.getMainLooper()).post(new ZenbelixNotifyTask(this, jsid, pwd, jsId, jsSysId, userName, userKey, userAge, userSex, 1));
    }

    /**
     * 歌スキよりログイン情報を更新通知のJavaScriptインターフェース.
     *
     * @param json JSON形式のログイン情報.
     * @throws JSONException JSONの解析に失敗した場合.
     */
    @JavascriptInterface
    public void notifyUpdateZenbelixLoginInfo(final String json) throws JSONException {
        // Parses exactly the keys of notifyZenbelixLoginInfo, with the same "null" handling; only
        // the last task argument differs.
        final JSONObject params = new JSONObject(json);
        final String jsid = params.has("jsid") ? params.getString("jsid") : null;
        final String pwd = params.has("pwd") ? params.getString("pwd") : null;
        final String jsId = params.has("js_id") ? params.getString("js_id").equals("null") ? "" : params.getString("js_id") : null;
        final String jsSysId = params.has("js_sysid") ? params.getString("js_sysid").equals("null") ? "" : params.getString("js_sysid") : null;
        final String userName = params.has("nickname") ? params.getString("nickname") : null;
        final String userKey = params.has("navi_id") ? params.getString("navi_id") : null;
        final String userAge = params.has("age") ? params.getString("age") : null;
        final String userSex = params.has("sex_dv") ? params.getString("sex_dv") : null;
        new Handler(Looper.getMainLooper()).post(new ZenbelixNotifyTask(this, jsid, pwd, jsId, jsSysId, userName, userKey, userAge, userSex, 2));
    }

    /**
     * 歌スキよりアプリケーション情報取得のJavaScriptインターフェース.
     *
     * @param json JSON形式のパラメータ.
     */
    @JavascriptInterface
    public void requestApplicationInfo(final String json) {
        // The json argument is ignored, and each call posts the same request task with 1;
        // requestZenbelixLoginInfo differs only by passing 0.
        new Handler(Looper.getMainLooper()).post(new ZenbelixRequestTask(this, 1));
    }

    /**
     * ログイン・新着の確認のJavaScriptインターフェース.
     *
     * @param json JSON形式の機能ファンクションID.
     * @throws JSONException JSONの解析に失敗した場合.
     */
    @JavascriptInterface
    public void requestBadgeCount(final String json) throws JSONException {
        // A missing functionIds key leaves the array empty rather than null, so the posted task
        // always gets an array.
        final JSONObject functionIdList = new JSONObject(json);
        ZenbelixScreenType[] functionIds = new ZenbelixScreenType[]{};
        if (functionIdList.has("functionIds")) {
            final JSONArray jsonArray = functionIdList.getJSONArray("functionIds");
            final ArrayList<ZenbelixScreenType> screenTypeList = new ArrayList<>();
            // Each entry is compared with the code of every ZenbelixScreenType. An unmatched
            // string becomes None instead of being dropped, so the result keeps one element per
            // input, in order. For two entries where only the second matches a code, the array is
            // [None, matchedType].
            for (int i = 0; i < jsonArray.length(); i++) {
                String functionId = jsonArray.getString(i);
                ZenbelixScreenType screenType = ZenbelixScreenType.None;
                for (ZenbelixScreenType temp : ZenbelixScreenType.values()) {
                    if (functionId.equals(temp.code)) {
                        screenType = temp;
                        break;
                    }
                }
                screenTypeList.add(screenType);
            }
            functionIds = screenTypeList.toArray(new ZenbelixScreenType[0]);
        }
        // DispatchTask is shared with notifyScreenTransition, which passes a string and 20 instead
        // of this array and 19.
        new Handler(Looper.getMainLooper()).post(new DispatchTask(this, functionIds, 19));
    }

    /**
     * 歌スキよりログイン情報要求のJavaScriptインターフェース.
     *
     * @param json JSON形式のパラメータ.
     */
    @JavascriptInterface
    public void requestZenbelixLoginInfo(final String json) {
        // Like requestApplicationInfo, this ignores its argument.
        new Handler(Looper.getMainLooper()).post(new ZenbelixRequestTask(this, 0));
    }

    /**
     * 歌スキより歌ってみたリクエストのJavaScriptインターフェース.
     *
     * @param json JSON形式のパラメータ.
     * @throws JSONException JSONの解析に失敗した場合.
     */
    @JavascriptInterface
    public void requestZenbelixReserve(final String json) throws JSONException {
        // Reuses ZenbelixNotifyTask with selector 0. The eight strings fill the same eight
        // positions that the login notifications use for credentials and profile, in the order
        // shown.
        final JSONObject params = new JSONObject(json);
        final String type = params.has("type") ? params.getString("type") : null;
        final String zenbelixId = params.has("movie_id") ? params.getString("movie_id") : null;
        final String permittedSing = params.has("slc") ? params.getString("slc") : null;
        final String videoTitle = params.has("title") ? params.getString("title") : null;
        final String userKey = params.has("key") ? params.getString("key") : null;
        final String duetCount = params.has("solreza_cnt") ? params.getString("solreza_cnt") : null;
        final String duetPermitFlag = params.has("permit") ? params.getString("permit") : null;
        // Unlike the other fields here, functionId defaults to an empty string, not null.
        final String functionId = params.has("functionId") ? params.getString("functionId") : "";
        new Handler(Looper.getMainLooper()).post(new ZenbelixNotifyTask(this, type, zenbelixId, permittedSing, videoTitle, userKey, duetCount, duetPermitFlag, functionId, 0));
    }

    /**
     * 歌スキより動画投稿要求のJavaScriptインターフェース.
     *
     * @param json JSON形式のパラメータ.
     * @throws JSONException JSONの解析に失敗した場合.
     */
    @JavascriptInterface
    public void requestZenbelixUpload(final String json) throws JSONException {
        final JSONObject params = new JSONObject(json);
        final String type = params.has("type") ? params.getString("type") : null;
        final String zenbelixId = params.has("movie_id") ? params.getString("movie_id") : null;
        final String videoTitle = params.has("movieComment") ? params.getString("movieComment") : null;
        final String[] hashTagList;
        // hashTagList is null when tag is absent but an empty array when tag is an empty list, so
        // the two cases stay distinct. A tag value that is not an array throws JSONException.
        if (params.has("tag")) {
            final JSONArray jsonArray = params.getJSONArray("tag");
            final ArrayList<String> tagList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                tagList.add(jsonArray.getString(i));
            }
            hashTagList = tagList.toArray(new String[0]);
        } else {
            hashTagList = null;
        }
        final String videoPath = params.has("thmlPath") ? params.getString("thmlPath") : null;
        final String songTitle = params.has("sngNm") ? params.getString("sngNm") : null;
        final String songArtist = params.has("sngrNm") ? params.getString("sngrNm") : null;
        final String startTime = params.has("playDtTm") ? params.getString("playDtTm") : null;
        final String endTime = params.has("movieEndDt") ? params.getString("movieEndDt") : null;
        // The whole parsed params object goes along with the extracted fields, so the task can
        // still read keys not pulled out here.
        new Handler(Looper.getMainLooper()).post(new ZenbelixTask(this, type, zenbelixId, videoTitle, params, videoPath, songTitle, songArtist, startTime, endTime, hashTagList));
    }

    /**
     * 曲詳細に遷移のJavaScriptインターフェース.
     *
     * @param json JSON形式のパラメータ.
     * @throws JSONException JSONの解析に失敗した場合.
     */
    @JavascriptInterface
    public void showSongDetailScreen(final String json) throws JSONException {
        final JSONObject params = new JSONObject(json);
        final String slc = params.has("slc") ? params.getString("slc") : null;
        final String key = params.has("key") ? params.getString("key") : null;
        // functionId stays a raw string defaulting to empty, whereas showSongListByArtistScreen
        // resolves it to a ZenbelixScreenType.
        final String functionId = params.has("functionId") ? params.getString("functionId") : "";
        new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, slc, key, functionId, 5));
    }

    /**
     * アーティスト画面に遷移のJavaScriptインターフェース.
     *
     * @param json JSON形式のパラメータ.
     * @throws JSONException JSONの解析に失敗した場合.
     */
    @JavascriptInterface
    public void showSongListByArtistScreen(final String json) throws JSONException {
        final JSONObject params = new JSONObject(json);
        // Id and name come from a nested artist object. If that object is absent both are null; if
        // it lacks one key, only that value is null.
        final JSONObject artist = params.has("artist") ? params.getJSONObject("artist") : null;
        final String artistId = artist == null ? null : artist.has("id") ? artist.getString("id") : null;
        final String artistName = artist == null ? null : artist.has("name") ? artist.getString("name") : null;
        // Stays None when functionId is absent or matches no code, so the task always gets a
        // non-null type.
        ZenbelixScreenType functionId = ZenbelixScreenType.None;
        if (params.has("functionId")) {
            String temp = params.getString("functionId");
            for (ZenbelixScreenType type : ZenbelixScreenType.values()) {
                if (temp.equals(type.code)) {
                    functionId = type;
                    break;
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, artistId, artistName, functionId, 6));
    }

    /**
     * 画面遷移通知のJavaScriptインターフェース.
     *
     * @param json JSON形式の画面遷移情報.
     * @throws JSONException JSONの解析に失敗した場合.
     */
    @JavascriptInterface
    public void notifyScreenTransition(final String json) throws JSONException {
        final JSONObject params = new JSONObject(json);
        // A missing screen key becomes an empty string, so DispatchTask never receives null here.
        final String screenId = params.has("screen") ? params.getString("screen") : "";
        new Handler(Looper.getMainLooper()).post(new DispatchTask(this, screenId, 20));
    }
}
