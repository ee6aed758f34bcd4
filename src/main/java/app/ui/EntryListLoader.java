/*
 * Runnable with two behaviors chosen by kind. Kind 0 builds an EntryList command for the current
 * room, sends it with NaviApi.sendRequest, parses the JSON entry list into EntrySong objects and
 * posts the outcome to the main looper. Any other kind posts an ApiTask onto the Handler held in
 * the fragment's dataRepository and observes a fresh LiveData with the fragment's entryObserver.
 * Kind 0 blocks in run while the request is sent, and each of its outcomes reaches the UI through
 * a Handler on the main looper.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResultTask;
import app.api.RoomManager;
import app.dispatch.ApiTask;
import app.media2.AndroidUtil;
import app.parser.NaviApi;
import app.push.AppTaskHandler;
import app.task.TaskRunnable;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import app.di.ApiResult;

public final class EntryListLoader implements Runnable {
    /**
     * Selects the branch in run: 0 loads the entry list over the network, and any other value
     * starts the repository task.
     */
    public final int kind;
    public final EntrySongListFragment fragment;

    public EntryListLoader(EntrySongListFragment entrySongListFragment, int kind) {
        this.kind = kind;
        this.fragment = entrySongListFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ApiResult requestCommand;
        switch (this.kind) {
            case 0:
                Context context = this.fragment.appContext;
                RoomManager roomManager = RoomManager.instance;
                JSONObject responseJson = null;
                // Without a connected room no request is sent; the result becomes source 1, error
                // -7 with no data, which falls through to the failure post below.
                if (roomManager.connected) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("cmd", "EntryList");
                    hashMap.put("api_ver", "1");
                    hashMap.put("uuid", AndroidUtil.getOrCreateUuid(context));
                    hashMap.put("room_id", roomManager.roomId);
                    hashMap.put("mode", "0");
                    String requestParams = NaviApi.encodeParams(hashMap);
                    // The room's IP address is passed only while the ready flag is set; otherwise
                    // null goes in its place.
                    ApiResult response = NaviApi.sendRequest(context, roomManager.ready.get() ? roomManager.ipAddress : null, roomManager.port, "https://karaoke.example/stable/Navi/RequestCommand", requestParams, NaviApi.getRoomIdSuffix(), 30000);
                    int source = response.source;
                    int errorCode = response.errorCode;
                    if (errorCode == 0) {
                        // A success with source 2 calls setReady(false) before the body is parsed,
                        // and this happens even if parsing then fails.
                        if (source == 2) {
                            roomManager.setReady(false);
                        }
                        try {
                            responseJson = new JSONObject((String) response.data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON turns a success into error -3 with
                            // null data, so it takes the failure path below.
                            errorCode = -3;
                        }
                    }
                    requestCommand = new ApiResult(source, errorCode, responseJson);
                } else {
                    requestCommand = new ApiResult(1, -7, null);
                }
                // Only errorCode 0 reaches JSON parsing; every other code posts DispatchRunnable2
                // with the raw result and kind 29.
                if (requestCommand.errorCode == 0) {
                    JSONObject json = (JSONObject) requestCommand.data;
                    try {
                        int resultCode = json.getInt("result");
                        // A nonzero result field goes to ApiResultTask along with that code, not
                        // to the list handler.
                        if (resultCode == 0) {
                            JSONArray entryList = json.getJSONArray("entry_list");
                            int length = entryList.length();
                            // Sized to the array length, so no resizing happens while entries are
                            // added.
                            ArrayList entries = new ArrayList(length);
                            for (int i = 0; i < length; i++) {
                                JSONObject entry = entryList.getJSONObject(i);
                                int entryNo = entry.getInt("entry_no");
                                int slc = entry.getInt("slc");
                                String songName = entry.getString("song_name");
                                String artistName = entry.getString("artist_name");
                                String userId = entry.getString("user_id");
                                String userName = entry.getString("user_name");
                                // play_time arrives as a string; for example "245" gives 245,
                                // while "" or "4:05" throws NumberFormatException and leaves 0.
                                String playTimeText = entry.getString("play_time");
                                int playTime = 0;
                                try {
                                    playTime = Integer.parseInt(playTimeText);
                                } catch (NumberFormatException e) {
                                    // a non-numeric play time stays 0
                                }
                                entries.add(new EntrySong(entryNo, slc, songName, artistName, userId, userName, playTime));
                            }
                            // The finished list is handed to the main thread with kind 28.
                            new Handler(Looper.getMainLooper()).post(new DispatchRunnable2(this, entries, 28));
                        } else {
                            new Handler(Looper.getMainLooper()).post(new ApiResultTask(this, requestCommand, resultCode, 5));
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new DispatchRunnable2(this, requestCommand, 29));
                        return;
                    }
                }
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable2(this, requestCommand, 29));
                return;
            default:
                EntrySongListFragment entrySongListFragment = this.fragment;
                AppTaskHandler appTaskHandler = entrySongListFragment.dataRepository;
                // The Handler wraps the calling thread's looper; checkNotNull fails if run
                // executes on a thread that has no looper.
                Looper myLooper = Looper.myLooper();
                Intrinsics.checkNotNull(myLooper);
                Handler handler = new Handler(myLooper);
                androidx.lifecycle.LiveData dataHolder = new androidx.lifecycle.MutableLiveData();
                ((Handler) appTaskHandler.first).post(new ApiTask(appTaskHandler, handler, dataHolder, 12));
                // Observed against the view lifecycle, so the observer is removed when the
                // fragment's view is destroyed; getViewLifecycleOwner requires that view to exist
                // at this point.
                dataHolder.observe(entrySongListFragment.getViewLifecycleOwner(), entrySongListFragment.entryObserver);
                return;
        }
    }
}
