/*
 * Fetches a trend word list on the calling thread and posts the outcome to the given handler. Mode
 * 0 and every other mode differ only in host, request type, parser and the result modes they post:
 * 6 and 8, or 7 and 9. A status of 200 goes to a ResultRunnable; anything else goes to a
 * DispatchRunnable2. Both carry this task and the LoadResult.
 */
package app.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import http.NameValuePair;
import app.dialog.DialogParams;
import app.media2.LoadResult;
import app.parser.NaviApi;
import app.parser.SongApi;
import callback.ResultRunnable;
import app.ui.DispatchRunnable2;
import app.ui.ResultListener;
import model.AppHelpers;

public final class CampaignInfoSimple implements Runnable {
    public final int mode, count;
    public final Context context;
    public final Handler handler;
    public final ResultListener callback;

    public CampaignInfoSimple(Context context, Handler handler, ResultListener callback, int mode) {
        this.mode     = mode;
        this.context  = context;
        // Fixed at 15, so the count pair below is always added to the request.
        this.count    = 15;
        this.handler  = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0: {
            ArrayList<NameValuePair> params = new ArrayList<>();
            if (count > 0)
                params.add(new NameValuePair("count", String.valueOf(count)));
            // Adds apiVer=1 to the pairs and starts the URL from this mode's host; the resource
            // path is appended next.
            StringBuilder sb =
                    AppHelpers.addPairAndNewBuilder("apiVer", "1", params, "https://sx-mspxy.service.example");
            String url =
                    AppHelpers.appendResourceString(context, R.string.url_trend_word_list, sb);
            // Request type 7 with the hot-word parser; createRequest blocks until the LoadResult
            // is ready.
            LoadResult result =
                    new DialogParams(context, url, 7, params,
                            SongApi.hotWordParser, null).createRequest();
            // Only an exact 200 counts as success; the handler returns the result on its own
            // thread.
            if (result.status == 200)
                handler.post(new ResultRunnable(this, result, 6, false));
            else
                handler.post(new DispatchRunnable2(this, result, 8));
            break;
        }

        default: {
            ArrayList<NameValuePair> params = new ArrayList<>();
            if (count > 0)
                params.add(new NameValuePair("count", String.valueOf(count)));
            StringBuilder sb =
                    AppHelpers.addPairAndNewBuilder("apiVer", "1", params, "https://navi-mspxy.service.example");
            String url =
                    AppHelpers.appendResourceString(context, R.string.url_trend_word_list, sb);
            // Request type 3 with the detail parser, otherwise identical to mode 0.
            LoadResult result =
                    new DialogParams(context, url, 3, params,
                            NaviApi.detailParser, null).createRequest();
            if (result.status == 200)
                handler.post(new ResultRunnable(this, result, 7, false));
            else
                handler.post(new DispatchRunnable2(this, result, 9));
        }
        }
    }
}
