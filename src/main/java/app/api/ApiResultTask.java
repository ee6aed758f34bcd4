/*
 * Runs one of fifteen main-thread or background actions chosen by mode, casting target and payload
 * to whatever that mode expects, so the caller must pair the mode with matching objects. Most
 * modes report a failed API call: they close the "Progress" dialog and show an error dialog built
 * from the payload's status and arg. Mode 7 is different: it sends a blocking entry-list insert
 * request for the connected room. It then posts its outcome to the main looper as a new task,
 * including an ApiResultTask in mode 6 whose target is this task.
 */
package app.api;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.background.BackgroundJob;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.media2.AndroidUtil;
import app.parser.NaviApi;
import app.parser.TypedRecord;
import app.di.ApiResult;
import app.task.CallbackTask;
import app.ui.ActionTask;
import app.ui.BaseFragment;
import app.ui.DispatchRunnable;
import app.ui.EntryListLoader;
import app.ui.EntrySongListFragment;
import app.ui.FavFolderFragment;
import app.ui.LocalFavFragment;
import app.ui.PlusOneModeFragment;
import app.ui.RemoconTopFragment;
import app.ui.ReservationTask;
import app.ui.SwipeListAdapter;
import app.ui.VoiceEffectFragment;
import app.zenbelix.SearchResultCallback;
import androidx.work.impl.background.systemalarm.SystemAlarmDispatcher;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;
import textinput.ActionClickListener;

/**
 * Immutable after construction. The meaning of arg depends on mode: a count-result value, intent
 * start id, bottom sheet state, notification id, row index or error detail.
 */
public final class ApiResultTask implements Runnable {
    public final int mode;
    public final Object target, payload;

    /**
     * Target, arg, payload, mode order; gives the same result as the next constructor, which takes
     * payload before arg.
     */
    public ApiResultTask(Object target, int arg, Object payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
        this.payload = payload;
    }

    public ApiResultTask(Object target, Object payload, int arg, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
    }

    /**
     * Always builds a mode 1 task, which adds the intent to the dispatcher with arg as its start
     * id.
     */
    public ApiResultTask(int arg, Intent target, SystemAlarmDispatcher payload) {
        this.mode = 1;
        this.payload = payload;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Declared after the constructors but final, and every constructor assigns it.
     */
    public final int arg;

    @Override
    public void run() {
        switch (mode) {
        case 0: {
            // Reports success code 200 with arg and the record's count to the owning task's search
            // callback.
            SearchResultCallback callback = ((SongNavTask) target).callback;
            int count = ((TypedRecord) payload).getCount();
            callback.onResult(200, arg, count);
            break;
        }

        case 1:
            ((SystemAlarmDispatcher) payload).add((Intent) target, arg);
            break;

        case 2:
            ((BottomSheetBehavior) target).setState(arg);
            break;

        case 3:
            ((android.app.NotificationManager) ((SystemForegroundService) target).getSystemService(android.content.Context.NOTIFICATION_SERVICE)).notify(arg, (Notification) payload);
            break;

        // Modes 4 to 6 dismiss "Progress" first, then build an error dialog from the payload's
        // status and arg. Mode 6 expects another ApiResultTask whose target is the fragment.
        case 4: {
            // Reaches the fragment through three wrapper objects; it is read fresh for each of the
            // three calls.
            CallbackTask task = (CallbackTask) target;
            ((EntrySongListFragment) ((SwipeListAdapter) ((ActionClickListener) task.target).target).owner).dismissDialog("Progress");
            ErrorDialogFragment dialog = ErrorDialogFragment.newEntryListCancelErrorDialog(((EntrySongListFragment) ((SwipeListAdapter) ((ActionClickListener) task.target).target).owner).appContext,
                    ((ApiResult) payload).status, 0, arg);
            ((EntrySongListFragment) ((SwipeListAdapter) ((ActionClickListener) task.target).target).owner).showDialog("", dialog);
            break;
        }

        case 5: {
            EntryListLoader loader = (EntryListLoader) target;
            loader.fragment.dismissDialog("Progress");
            BaseFragment fragment = loader.fragment;
            ErrorDialogFragment dialog = ErrorDialogFragment.newEntryListGetErrorDialog(fragment.appContext, ((ApiResult) payload).status, 0, arg);
            fragment.showDialog("", dialog);
            break;
        }

        case 6: {
            // The target here is the mode 7 task itself, so task.target is the
            // EntrySongListFragment that mode 7 was built with.
            ApiResultTask task = (ApiResultTask) target;
            ((EntrySongListFragment) task.target).dismissDialog("Progress");
            BaseFragment fragment = (EntrySongListFragment) task.target;
            ErrorDialogFragment dialog = ErrorDialogFragment.newEntryListChangeErrorDialog(fragment.appContext, ((ApiResult) payload).status, 0, arg);
            fragment.showDialog("", dialog);
            break;
        }

        // Blocking network work followed by main-thread posts; it needs a background thread, and
        // target must be the fragment and payload the EntrySong being inserted.
        case 7: {
            Context appContext = ((EntrySongListFragment) target).appContext;

            String entryNoText = String.valueOf(((EntrySong) payload).entryNo);
            // The server position is one-based while arg is a zero-based row index: arg 0 sends
            // insert "1".
            String rowIndexText = String.valueOf(arg + 1);

            RoomManager roomManager = RoomManager.instance;
            ApiResult apiResult;

            if(roomManager.connected) {
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("cmd", "EntryList");
                requestParams.put("api_ver", "1");
                requestParams.put("uuid", AndroidUtil.getOrCreateUuid(appContext));
                requestParams.put("room_id", roomManager.roomId);
                requestParams.put("mode", "1");
                requestParams.put("entry_no", entryNoText);
                requestParams.put("insert", rowIndexText);
                String encodedParams = NaviApi.encodeParams(requestParams);
                // With no ready flag the root URL is null and the request goes only to the fixed
                // command URL.
                String rootUrl = roomManager.ready.get() ? roomManager.ipAddress : null;

                ApiResult netResult = NaviApi.sendRequest(appContext, rootUrl, roomManager.port,
                        "https://stable.command.example/stable/Navi/RequestCommand", encodedParams, NaviApi.getRoomIdSuffix(),
                        30000);

                int error = netResult.code;
                int status = netResult.status;

                JSONObject jsonResult = null;
                if(error == 0) {
                    // A status of 2 marks the room as no longer ready, so the next mode 7 run
                    // passes a null root URL.
                    if(status == 2) {
                        roomManager.setReady(false);
                    }
                    try {
                        String jsonStr = (String) netResult.body;
                        jsonResult = new JSONObject(jsonStr);
                    } catch(JSONException exception) {
                        exception.printStackTrace();
                        // An unparsable body becomes error -3 with a null JSON object, so the
                        // result is treated as a failure below.
                        error = -3;
                    }
                }
                apiResult = new ApiResult(status, error, jsonResult);
            } else {
                // Without a room connection no request is made and the result carries error -7.
                apiResult = new ApiResult(1, -7, null);
            }

            if(apiResult.code == 0) {
                JSONObject jsonObject = (JSONObject) apiResult.body;
                try {
                    // A missing "result" key throws and falls through to the DispatchRunnable
                    // handler below.
                    int result = jsonObject.getInt("result");
                    if(result == 0) {
                        JSONArray entryArray = jsonObject.getJSONArray("entry_list");

                        int length = entryArray.length();
                        // Each entry_list record maps field by field to an EntrySong in server
                        // order; a missing field aborts the whole list through the JSONException
                        // path.
                        final ArrayList<EntrySong> formattedResult = new ArrayList<>(length);
                        for(int i = 0; i < length; ++i) {
                            JSONObject currentRecord = entryArray.getJSONObject(i);
                            int entryNo = currentRecord.getInt("entry_no");
                            int slc = currentRecord.getInt("slc");
                            String songName = currentRecord.getString("song_name");

                            String artistName = currentRecord.getString("artist_name");
                            String userId = currentRecord.getString("user_id");
                            String userName = currentRecord.getString("user_name");
                            String playTimeText = currentRecord.getString("play_time");
                            // play_time falls back to 0 when it is not a number
                            int playTime = 0;
                            try {
                                playTime = Integer.parseInt(playTimeText);
                            } catch(NumberFormatException exception) {}
                            EntrySong newEntry = new EntrySong(entryNo, slc, songName, artistName, userId, userName, playTime);
                            formattedResult.add(newEntry);
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The list reaches the UI through CallbackTask mode 28, on the main
                        // looper.
                        handler.post(new CallbackTask(this, formattedResult, 28, false));
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // A nonzero server result is shown by this class's mode 6, which dismisses
                        // Progress and shows the change error dialog with the server result as
                        // arg.
                        handler.post(new ApiResultTask(this, apiResult, result, 6));
                    }
                } catch(JSONException exception) {
                    exception.printStackTrace();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new DispatchRunnable(this, apiResult, 0));
                }
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                // Transport, parse and no-connection failures all go to CallbackTask mode 29 with
                // the whole ApiResult.
                handler.post(new CallbackTask(this, apiResult, 29, false));
            }
            break;
        }

        case 8: {
            BaseFragment master = (BaseFragment) ((BackgroundJob) target).target;
            master.dismissDialog("Progress");
            // Shows a new error dialog only when none tagged "ErrorDialog" is already shown, so
            // repeated failures do not stack dialogs; the factory may return null, in which case
            // nothing is shown.
            if(master.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                ErrorDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(master.appContext, ((ApiResult) payload).status, 0, arg);
                if(dialog != null) {
                    master.showDialog("ErrorDialog", dialog);
                }
            }
            break;
        }

        case 9: {
            DispatchRunnable task2 = (DispatchRunnable) target;
            ((LocalFavFragment) task2.target).dismissDialog("Progress");
            BaseFragment fragment = (LocalFavFragment) task2.target;
            // The fragment becomes the dialog's callback. Unlike the request-key modes, this mode
            // does not check for an existing dialog.
            AppDialogFragment dialog = ErrorDialogFragment.newOrderSongsErrorDialog(fragment.appContext, ((ApiResult) payload).status, arg);
            dialog.callback = fragment;
            fragment.showDialog("", dialog);
            break;
        }

        case 10: {
            ActionTask task3 = (ActionTask) target;
            ((FavFolderFragment) task3.target).dismissDialog("Progress");
            BaseFragment fragment = (FavFolderFragment) task3.target;
            AppDialogFragment dialog = ErrorDialogFragment.newOrderSongsErrorDialog(fragment.appContext, ((ApiResult) payload).status, arg);
            dialog.callback = fragment;
            fragment.showDialog("", dialog);
            break;
        }

        case 11: {
            // Same behaviour as mode 8: dismiss Progress, then show a request-key error only if no
            // "ErrorDialog" is present.
            BaseFragment master = (BaseFragment) ((BackgroundJob) target).target;
            master.dismissDialog("Progress");
            if(master.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                ErrorDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(master.appContext, ((ApiResult) payload).status, 0, arg);
                if(dialog != null) {
                    master.showDialog("ErrorDialog", dialog);
                }
            }
            break;
        }

        case 12: {
            BackgroundJob job = ((BackgroundJob) target);
            RemoconTopFragment topFragment = (RemoconTopFragment) job.target;
            topFragment.dismissDialog("Progress");
            if(topFragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                AppDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(topFragment.appContext, ((ApiResult) payload).status, 0, arg);
                if(dialog != null) {
                    // Unlike modes 8 and 11, this mode also makes the fragment the dialog's
                    // callback.
                    dialog.callback = topFragment;
                    topFragment.showDialog("ErrorDialog", dialog);
                }
            }
            break;
        }

        case 13: {
            BackgroundJob job = (BackgroundJob) target;
            PlusOneModeFragment plusOneFragment = (PlusOneModeFragment) job.target;
            plusOneFragment.dismissDialog("Progress");
            if(plusOneFragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                AppDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(plusOneFragment.appContext, ((ApiResult) payload).status, 0, arg);
                if(dialog != null) {
                    dialog.callback = plusOneFragment;
                    plusOneFragment.showDialog("ErrorDialog", dialog);
                }
            }
            break;
        }

        case 14: {
            ReservationTask task4 = (ReservationTask) target;
            // This mode leaves any Progress dialog open and shows the order-song error with the
            // request's fragment as its callback.
            AppDialogFragment dialog = ErrorDialogFragment.newOrderSongErrorDialog(task4.request.appContext, ((ApiResult) payload).status, 0, arg);
            BaseFragment master2 = task4.request;
            dialog.callback = master2;
            master2.showDialog("", dialog);
            break;
        }

        // Handles mode 15 and any other value outside 0 to 14, always treating the target's target
        // as a VoiceEffectFragment.
        default: {
            BackgroundJob job = ((BackgroundJob) target);
            VoiceEffectFragment fragment2 = (VoiceEffectFragment) job.target;
            fragment2.dismissDialog("Progress");
            if(fragment2.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                AppDialogFragment dialog = ErrorDialogFragment.newRequestKeyErrorDialog(fragment2.appContext, ((ApiResult) payload).status, 0, arg);
                if(dialog != null) {
                    dialog.callback = fragment2;
                    fragment2.showDialog("ErrorDialog", dialog);
                }
            }
            break;
        }
        }
    }
}
