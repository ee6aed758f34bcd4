package app.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.api.RoomManager;
import app.di.ApiResult;
import app.media2.AndroidUtil;
import app.parser.NaviApi;
import app.ui.DispatchRunnable2;
import app.ui.EntrySongListFragment;
import app.ui.SwipeListAdapter;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import scheduler.TaskQueueOwner;
import textinput.ActionClickListener;

/**
 * A background task; kind says which:
 * 26 - deletes one entry (payload, an EntrySong) from the SX room's reservation queue
 *      (EntryList command, mode 2) for the queue screen that listener (the row's
 *      ActionClickListener) belongs to, and posts the new queue (DispatchRunnable2 26) or the
 *      failed result (DispatchRunnable2 27) to the main thread;
 * any other kind - a queue of tasks run one after another for owner (polled by the runner).
 * flag is kept for the caller; no kind uses it.
 */
public final class WorkerTask implements Runnable {
    public final Object listener;
    public final Object payload;
    public final int kind;
    public final boolean flag;
    public TaskQueueOwner owner;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public WorkerTask(Object listener, Object payload, int kind, boolean flag) {
        this.listener = listener;
        this.payload = payload;
        this.kind = kind;
        this.flag = flag;
    }

    /** The next queued task, or null when none is left. */
    public final Runnable poll() {
        return queue.poll();
    }

    @Override
    public void run() {
        if (kind != 26) {
            Runnable next = poll();
            if (next != null) {
                next.run();
            }
            return;
        }
        EntrySongListFragment fragment = (EntrySongListFragment) ((SwipeListAdapter) ((ActionClickListener) listener).target).owner;
        Context context = fragment.appContext;
        EntrySong entry = (EntrySong) payload;
        RoomManager roomManager = RoomManager.instance;
        Handler main = new Handler(Looper.getMainLooper());
        ApiResult result;
        // Without a connected room nothing is sent: type 1 with error -7.
        if (roomManager.connected) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cmd", "EntryList");
            params.put("api_ver", "1");
            params.put("uuid", AndroidUtil.getOrCreateUuid(context));
            params.put("room_id", roomManager.roomId);
            params.put("mode", "2");
            params.put("entry_no", String.valueOf(entry.entryNo));
            String body = NaviApi.encodeParams(params);
            // The address is passed only while the room is ready.
            ApiResult response = NaviApi.sendRequest(context, roomManager.ready.get() ? roomManager.ipAddress : null,
                    roomManager.port, "https://karaoke.example/stable/Navi/RequestCommand", body, NaviApi.getRoomIdSuffix(), 30000);
            int error = response.errorCode;
            JSONObject json = null;
            if (error == 0) {
                if (response.source == 2) {
                    roomManager.setReady(false);
                }
                try {
                    json = new JSONObject((String) response.data);
                } catch (JSONException e) {
                    error = -3;
                }
            }
            result = new ApiResult(response.source, error, json);
        } else {
            result = new ApiResult(1, -7, null);
        }
        if (result.errorCode == 0) {
            try {
                JSONObject json = (JSONObject) result.data;
                if (json.getInt("result") == 0) {
                    JSONArray array = json.getJSONArray("entry_list");
                    ArrayList<EntrySong> entries = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject row = array.getJSONObject(i);
                        int playTime = 0;
                        try {
                            playTime = Integer.parseInt(row.getString("play_time"));
                        } catch (NumberFormatException e) {
                            // a play time that is not a number counts as 0
                        }
                        entries.add(new EntrySong(row.getInt("entry_no"), row.getInt("slc"), row.getString("song_name"),
                                row.getString("artist_name"), row.getString("user_id"), row.getString("user_name"), playTime));
                    }
                    main.post(new DispatchRunnable2(this, entries, 26));
                    return;
                }
                result = new ApiResult(result.source, json.getInt("result"), json);
            } catch (JSONException e) {
                result = new ApiResult(result.source, -3, null);
            }
        }
        main.post(new DispatchRunnable2(this, result, 27));
    }
}
