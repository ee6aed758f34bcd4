package app.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.dialog.DialogParams;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.parser.NaviApi;
import app.parser.SongApi;
import app.ui.DispatchRunnable2;
import http.NameValuePair;
import model.AppHelpers;

/**
 * Fetches one page of the play history (what was sung lately, optionally in one prefecture) on
 * the calling thread and posts the result to the handler, where DispatchRunnable2 (kind 18) hands
 * the status and the PagedList of PlayHistoryRow items to the callback. SX mode asks the SX host and
 * parses with SongApi's handler; Normal mode asks the Navi host with NaviApi's handler.
 */
public final class PlayHistoryTask implements Runnable {
    public final Context context;
    public final String prefCode;
    public final int start;
    public final int count;
    public final Handler handler;
    public final ResultCallback callback;

    public PlayHistoryTask(Context context, String prefCode, int start, int count, Handler handler, ResultCallback callback) {
        this.context = context;
        this.prefCode = prefCode;
        this.start = start;
        this.count = count;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // Without a prefecture code the history of the whole country is asked for.
        if (prefCode != null) {
            params.add(new NameValuePair("pref_code", prefCode));
        }
        params.add(new NameValuePair("start", String.valueOf(start)));
        params.add(new NameValuePair("count", String.valueOf(count)));
        LoadResult result;
        if (RoomManager.instance.getMode(context) == AppMode.SX) {
            String url = AppHelpers.appendResourceString(context, R.string.url_play_history,
                    AppHelpers.addPairAndNewBuilder("apiVer", "1", params, "https://sx-mspxy.service.example"));
            AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
            result = new DialogParams(context, url, 7, params, SongApi.sxPlayHistoryParser, null).createRequest();
        } else {
            String url = AppHelpers.appendResourceString(context, R.string.url_play_history,
                    AppHelpers.addPairAndNewBuilder("apiVer", "1", params, "https://navi-mspxy.service.example"));
            AndroidUtil.logVerbose("SpnaviApis", "url:" + url);
            result = new DialogParams(context, url, 3, params, NaviApi.recordParser, null).createRequest();
        }
        // Success and failure take the same way back: the callback gets the status, and the page
        // only when the status is 200.
        handler.post(new DispatchRunnable2(this, result.status == 200 ? result : new LoadResult(result.status, null), 18));
    }
}
