/*
 * Puts one link request for songNo into a JSON form field, sends it with the API version and the
 * link URL, and reads the answer's params under the same number. Each path ends by posting exactly
 * one runnable to the handler: the failed response, an empty result, or the linked number.
 */
package app.api;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.dialog.DialogParams;
import app.zenbelix.SearchResultCallback;
import app.media2.LoadResult;
import app.parser.NaviApi;
import http.NameValuePair;
import jp.co.renbezo.spnavi.R;
import model.AppHelpers;

/**
 * Finds the catalogue song a song number links to (SelSongNoLink) on the worker thread, and tells
 * the callback on the caller's handler: 200 with the linked number, the HTTP status when the
 * request failed, -1 when no song is linked.
 */
public final class SongNavTask implements Runnable {
    public final Context context;
    public final int songNo;
    public final Handler handler;
    public final SearchResultCallback callback;

    public SongNavTask(Context context, int songNo, Handler handler, SearchResultCallback callback) {
        this.context = context;
        this.songNo = songNo;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The number as text is both the request's selSongNo and the key the answer's params are
        // read by.
        String key = String.valueOf(songNo);
        Map<String, String> item = new HashMap<>();
        item.put("seq", "1");
        item.put("selSongNo", key);
        org.json.JSONArray array = new org.json.JSONArray();
        // For songNo 1234 the single entry is {"seq":"1","selSongNo":"1234"}, wrapped under
        // selSongNoLinkReqList.
        array.put(new JSONObject(item));
        Map<String, Object> body = new HashMap<>();
        body.put("selSongNoLinkReqList", array);
        ArrayList list = new ArrayList();
        list.add(new NameValuePair("kind", "selSongNo"));
        list.add(new NameValuePair("selSongNoLinkReq", new JSONObject(body).toString()));
        list.add(new NameValuePair("interactionFlg", "0"));
        String url = AppHelpers.appendResourceString(context, R.string.url_selsongno_link,
                AppHelpers.addPairAndNewBuilder("apiVer", "1", list, "https://proxy-two.example"));
        // createRequest returns the loaded answer directly, so this call runs on the worker
        // thread, and every result goes back through the handler.
        LoadResult response = new DialogParams(context, url, 3, list, NaviApi.orderHandler, new String[]{key}).createRequest();
        // Any status other than 200 hands on the whole response without reading its payload.
        if (response.status != 200) {
            handler.post(new Genre(this, response, 1));
            return;
        }
        // A payload that is not a ParamSource, or has nothing under the number, counts as no link.
        Object songs = response.payload instanceof ParamSource ? ((ParamSource) response.payload).getParams().get(key) : null;
        if (!(songs instanceof java.util.List) || ((java.util.List) songs).isEmpty()) {
            handler.post(new GenreList(this, 1));
            return;
        }
        // Only the first linked entry is used; its getTotal is the linked song number.
        int linked = ((SongDetails) ((java.util.List) songs).get(0)).getTotal();
        handler.post(new SongNavCallTask(this, linked, 1));
    }
}
