/*
 * Builds segment records as JSON and posts them to a background thread, and builds the push
 * registration request. sendSegmentList and sendYearSegment turn songs, or the open number, into
 * JSON objects with a segment_id, a timestamp and an expiry. They pass the array to postSegments,
 * which queues a TaskRunnable on the static handler. Only the constructor creates that handler, so
 * a GeneralPushManager must be constructed before anything is posted. Each later construction
 * starts a new thread and replaces the handler. Times use the device clock and default time zone
 * in yyyyMMddHHmmss form.
 */
package app.parser;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import jp.co.renbezo.spnavi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.AppMode;
import app.api.PlaybackState;
import app.api.SegmentUpdater;
import app.api.SongDetails;
import app.dialog.DialogParams;
import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.task.TaskRunnable;
import app.util.LogCodes;
import model.AppHelpers;

public final class GeneralPushManager {
    /**
     * Shared by every call to postSegments; it stays null until the constructor runs.
     */
    public static Handler m_Handler;
    public static final ErrorResponseParser errorParser = new ErrorResponseParser();
    /**
     * Passed to each registration request that buildRegistrationCall creates.
     */
    public static final ErrorResultParser resultParser = new ErrorResultParser();

    /**
     * Starts a thread named GeneralPushNetwork and binds the static handler to its looper, so
     * posted tasks run off the calling thread.
     */
    public GeneralPushManager() {
        HandlerThread thread = AppHelpers.startHandlerThread("GeneralPushNetwork");
        m_Handler = new Handler(thread.getLooper());
    }

    public static void sendSegmentList(Context c, ArrayList songDetailList, AppMode callerId) {
        Date expiresDate;
        int slc;
        String artistId;
        // An empty list sends nothing.
        if (songDetailList.size() > 0) {
            JSONArray jsonSongList = new JSONArray();
            Iterator it = songDetailList.iterator();
            while (it.hasNext()) {
                SongDetails song = (SongDetails) it.next();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // Timestamps are taken inside the loop for each song, so dateTime can differ
                // slightly from one song to the next.
                Date curDate = new Date(System.currentTimeMillis());
                // expires after 90 days
                expiresDate = new Date(System.currentTimeMillis() + 7776000000L);
                JSONObject jsonSong = new JSONObject();
                try {
                    // Every entry in this list uses the fixed segment id 4. slc takes the song's
                    // total.
                    jsonSong.put("segment_id", 4);
                    slc = song.getTotal();
                    jsonSong.put("slc", slc);
                    // getSource() must hold a SegmentInfo; any other type throws
                    // ClassCastException and aborts the whole send.
                    artistId = String.valueOf(((SegmentInfo) song.getSource()).id);
                    jsonSong.put("artistId", artistId);
                    jsonSong.put("dateTime", sdf.format(curDate));
                    jsonSong.put("expiresDate", sdf.format(expiresDate));
                } catch (JSONException e) {
                    AndroidUtil.logError("generalSegment", "JSON Error : " + e);
                }
                jsonSongList.put(jsonSong);
            }
            postSegments(c, jsonSongList, callerId, null);
        }
    }

    /**
     * Sends a single segment-8 record carrying the open number from PlaybackState, always in
     * Normal mode and with no callback.
     */
    public static void sendYearSegment(Context c) {
        AppMode callerId = AppMode.Normal;
        JSONArray jsonLogList = new JSONArray();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        // expires after 365 days
        Date expiresDate = new Date(System.currentTimeMillis() + 31536000000L);
        PlaybackState state = PlaybackState.instance;
        JSONObject jsonLog = new JSONObject();
        try {
            jsonLog.put("segment_id", 8);
            jsonLog.put("opneNo", state.getOpenBureauNo());
            jsonLog.put("dateTime", sdf.format(curDate));
            jsonLog.put("expiresDate", sdf.format(expiresDate));
        } catch (JSONException e) {
            AndroidUtil.logError("generalSegment", "JSON Error : " + e);
        }
        jsonLogList.put(jsonLog);
        postSegments(c, jsonLogList, callerId, null);
    }

    public static LoadResult buildRegistrationCall(Context c, String registrationId, AppMode callerId) {
        ArrayList params = new ArrayList();
        // registrationID and apiVer "1" are passed to LogCodes.addParamPairs together with the
        // params list.
        LogCodes.addParamPairs("registrationID", registrationId, params, "apiVer", "1");
        // Both branches build the same URL from the base plus the url_registration_id string. Only
        // the number passed to DialogParams differs: 5 for SX and 1 for every other mode,
        // including null.
        if (callerId == AppMode.SX) {
            StringBuilder baseUrl = new StringBuilder("https://push.example");
            String url = AppHelpers.appendResourceString(c, R.string.url_registration_id, baseUrl);
            AndroidUtil.logVerbose("GeneralPushApis", "url:" + url);
            return new DialogParams(c, url, 5, params, resultParser, null).createRequest();
        }
        StringBuilder baseUrl2 = new StringBuilder("https://push.example");
        String url2 = AppHelpers.appendResourceString(c, R.string.url_registration_id, baseUrl2);
        AndroidUtil.logVerbose("GeneralPushApis", "url:" + url2);
        return new DialogParams(c, url2, 1, params, resultParser, null).createRequest();
    }

    /**
     * An empty array posts nothing. Otherwise the array, mode, context and callback go into a
     * TaskRunnable, with a fixed 2, that runs on the handler thread. The call returns before any
     * of that work starts.
     */
    public static void postSegments(Context c, JSONArray segmentList, AppMode callerId, SegmentUpdater callback) {
        if (segmentList.length() > 0) {
            AppMode appMode = callerId;
            SegmentUpdater listener = callback;
            TaskRunnable subTask = new TaskRunnable(segmentList, appMode, c, listener, 2);
            m_Handler.post(subTask);
        }
    }
}
