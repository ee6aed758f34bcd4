package app.api;

import android.content.Context;
import android.os.Handler;

import app.media2.LoadResult;
import app.parser.ApiEndpoints;
import app.parser.SongApi;

/**
 * Loads one song's detail (its versions) by navi group id on the network thread and hands the
 * status and the song (a SongHistory, null unless 200) to the listener on the handler's thread.
 * Mode 0 asks the SX song-detail API, any other mode the Navi one.
 */
public final class GroupTask implements Runnable {
    public final Context context;
    public final int navigroupId;
    public final Handler handler;
    public final SongLoadListener callback;
    public final int mode;

    public GroupTask(Context context, int navigroupId, Handler handler, SongLoadListener callback, int mode) {
        this.context = context;
        this.navigroupId = navigroupId;
        this.handler = handler;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void run() {
        int pre;
        final LoadResult result;
        if (mode == 0) {
            pre = AppPrefs.isDebugModeSx(context) ? AppPrefs.getDebugPreSx(context) : 0;
            result = SongApi.requestSongDetail(context, "1", navigroupId, false, pre);
        } else {
            pre = AppPrefs.isDebugMode(context) ? AppPrefs.getDebugPre(context) : 0;
            result = ApiEndpoints.fetchSongDetail(context, "1", navigroupId, false, pre);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSongLoaded(result.status,
                        result.status == 200 ? (SongHistory) result.payload : null);
            }
        });
    }
}
