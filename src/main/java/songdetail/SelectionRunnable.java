/*
 * Runs one deferred step picked by kind. Some kinds send network requests (song orders, QR
 * pairing, notice, registration and reservation-list queries) and then post follow-up tasks to the
 * main looper. Others update fragments: they close progress dialogs, show error dialogs, launch
 * share intents or bind bitmaps. Each instance holds an owner object in arg0 and a payload in
 * arg1, and their types depend on kind, so a mismatched pair fails with ClassCastException.
 * Branches pass results on by building new runnables; for example, kind 3 posts this class again
 * as kind 2 when an order response cannot be parsed. Kind 21 completes a constraint-tracking
 * worker's future under that worker's lock, using workerField, and kind 22 drains a task queue in
 * batches.
 */
package songdetail;
import app.ui.BootstrapDnsResolver;
import app.ui.DispatchRunnable;

import app.ui.ItemViewHolder;
import app.ui.BaseFragment;
import app.ui.ImageTag;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.ui.ActionTask;
import app.ui.EntrySongListFragment;
import app.ui.FavFolderFragment;
import app.ui.LocalFavFragment;
import app.ui.PairingConnectingFragment;
import app.ui.PlusOneModeFragment;
import app.ui.PopFragmentRunnable;
import app.ui.PopFragmentTask;
import app.ui.RefreshTask;
import app.ui.RemoconTopFragment;
import app.ui.ReservationTask;
import app.ui.SettingsFragment;
import app.ui.ShareSummaryFragment;
import app.ui.SongDetailFragment;
import app.ui.SongListRecommendFragment;
import app.ui.SummaryTask;
import app.ui.VelreRaAdapter;
import app.ui.VelreRaMainFragment;
import app.ui.VoiceEffectFragment;
import app.api.AppPrefs;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.ApiResultTask;
import app.ui.BackgroundTask;
import app.api.RoomManager;
import app.api.SelectionItem;
import app.api.ConnectionSettings;
import app.api.VelreRaDataProvider;
import app.background.BackgroundJob;
import app.campaign.CampaignManager;
import app.campaign.ConstantTypeEntry;
import app.database.DatedSong;
import app.database.FavoriteStore;
import app.database.SongRecord;
import app.dialog.DialogParams;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;
import app.dispatch.ApiTask;
import app.media2.AndroidUtil;
import app.media2.AppUtil;
import app.media2.LoadResult;
import app.parser.MutableResultList;
import app.parser.NaviApi;
import app.parser.Notice;
import app.parser.ReserveList;
import app.parser.SearchResultItem;
import app.parser.SongApi;
import app.parser.ValueHolder;
import app.stamp.AppLogger;
import app.task.TaskRunnable;
import app.zenbelix.TransferCallbacks;
import http.NameValuePair;
import androidx.core.util.Consumer;
import kotlin.coroutines.EmptyCoroutineContext;
import model.AppHelpers;
import app.di.ApiResult;
import app.work.WorkerTask;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import scheduler.TaskQueueOwner;

import jp.co.renbezo.spnavi.R;

import org.json.JSONException;
import org.json.JSONObject;

// One Runnable type shared by many deferred actions; kind selects which one run() performs.
public final class SelectionRunnable extends DispatchRunnable {
    /**
     * Picks the branch in run(); kinds 0 to 23 each have their own case, and any other value takes
     * the default Callable-to-Task path.
     */
    public final int kind;
    /**
     * The owner of the work: a fragment, an enclosing task or job, a view holder, a worker or a
     * queue, depending on kind.
     */
    public final Object arg0;
    /**
     * Not final because kind 22 overwrites it with each task it polls, so a rescheduled instance
     * resumes with the next pending task.
     */
    public Object arg1;

    /**
     * Passes the same three values to DispatchRunnable and keeps its own copies, which are the
     * ones run() reads.
     */
    public SelectionRunnable(Object arg0, Object arg1, int kind) {
        super(arg0, arg1, kind);
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    // Same as the other constructor, but with the two arguments stored the other way round.
    public SelectionRunnable(Object arg0, Object arg1, int kind, boolean swapped) {
        super(arg0, arg1, kind, swapped);
        this.kind = kind;
        // Only this class's copies are swapped; the superclass still receives the arguments in
        // call order together with the flag.
        this.arg1 = arg0;
        this.arg0 = arg1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0: arg0 is an ApiResultTask whose target is an EntrySongListFragment, and
                // arg1 is the failed ApiResult. The progress dialog is closed before the error
                // dialog opens.
                ApiResultTask resultPoster = (ApiResultTask) this.arg0;
                ((EntrySongListFragment) resultPoster.target).dismissDialog("Progress");
                EntrySongListFragment entrySongListFragment = (EntrySongListFragment) resultPoster.target;
                // Only the HTTP status comes from the result; the result code is fixed at -3.
                entrySongListFragment.showDialog("", ErrorDialogFragment.newEntryListChangeErrorDialog(entrySongListFragment.appContext, ((ApiResult) this.arg1).httpStatus, -3, 0));
                return;
            case 1:
                // Kind 1: the job's target is a SettingsFragment and arg1 is the failed
                // request-key ApiResult.
                BackgroundJob backgroundJob = (BackgroundJob) this.arg0;
                ((SettingsFragment) backgroundJob.target).dismissDialog("Progress");
                SettingsFragment settingsFragment = (SettingsFragment) backgroundJob.target;
                // The tag lookup stops a second error dialog from stacking when one tagged
                // "ErrorDialog" is already open, and the new dialog uses that same tag so later
                // checks find it.
                if (settingsFragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                    ErrorDialogFragment errorDialog = ErrorDialogFragment.newRequestKeyErrorDialog(settingsFragment.appContext, ((ApiResult) this.arg1).httpStatus, -3, 0);
                    // The factory may return null; then nothing is shown, but the progress dialog
                    // has already been dismissed.
                    if (errorDialog != null) {
                        settingsFragment.showDialog("ErrorDialog", errorDialog);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Kind 2: arg0 is the kind 3 SelectionRunnable that posted this one after a JSON
                // failure, so its arg0 is the LocalFavFragment.
                SelectionRunnable selectionRunnable = (SelectionRunnable) this.arg0;
                ((LocalFavFragment) selectionRunnable.arg0).dismissDialog("Progress");
                LocalFavFragment localFavFragment = (LocalFavFragment) selectionRunnable.arg0;
                AppDialogFragment localFavErrorDialog = ErrorDialogFragment.newOrderSongErrorDialog(localFavFragment.appContext, ((ApiResult) this.arg1).httpStatus, 0, -3);
                // The fragment is set as the dialog's callback before showing, as kinds 4, 8, 9,
                // 13 and 20 also do.
                localFavErrorDialog.callback = localFavFragment;
                localFavFragment.showDialog("", localFavErrorDialog);
                return;
            case 3:
                // Kind 3 orders a favourite song and records it in the reservation history. arg1
                // must be a DatedSong for the cast, though only SongRecord fields are read.
                SongRecord songRecord = (DatedSong) this.arg1;
                String songId = songRecord.id;
                LocalFavFragment localFavFragment2 = (LocalFavFragment) this.arg0;
                // When the id cannot be resolved, no order is sent and only the completion task at
                // the end is posted.
                String resolveSongId = localFavFragment2.resolveSongId(songId);
                if (resolveSongId != null) {
                    String savedBgvSetting = localFavFragment2.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getString("BGV_SETTING_FOR_SX", null);
                    // The BGV setting defaults to "5" and the piano-roll flag to false when the
                    // "KyoValues" preferences have no saved value.
                    String bgvSetting = savedBgvSetting == null ? "5" : savedBgvSetting;
                    boolean pianoRoll = localFavFragment2.appContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("PIANOROLL_SETTING_FOR_SX", false);
                    Context context = localFavFragment2.appContext;
                    // The request runs on the calling thread; every UI consequence below is posted
                    // to a Handler on the main looper.
                    ApiResult orderSong = NaviApi.orderSong(context, resolveSongId, songRecord.key, "0", bgvSetting, pianoRoll);
                    int resultCode = orderSong.resultCode;
                    // A transport-level failure posts an ActionTask (kind 1) with the result. Code
                    // -9 also clears the paired flag. Neither case posts the completion task.
                    if (resultCode != 0) {
                        new Handler(Looper.getMainLooper()).post(new ActionTask((Object) this, orderSong, 1));
                        if (resultCode == -9) {
                            PairingManager.Session.setPaired(false);
                            return;
                        }
                        return;
                    }
                    try {
                        // A transport success can still carry a non-zero "result" field. That case
                        // is posted as ApiResultTask kind 9 with the code, and 91 also clears
                        // pairing.
                        int orderResult = ((JSONObject) orderSong.data).getInt("result");
                        if (orderResult != 0) {
                            new Handler(Looper.getMainLooper()).post(new ApiResultTask(this, orderSong, orderResult, 9));
                            if (orderResult == 91) {
                                PairingManager.Session.setPaired(false);
                                return;
                            }
                            return;
                        }
                        // The history entry is a copy carrying the key that was sent with the
                        // order.
                        SongRecord songRecord2 = new SongRecord(String.valueOf(songRecord.id));
                        songRecord2.title = songRecord.title;
                        songRecord2.songKanaSearch = songRecord.songKanaSearch;
                        songRecord2.songKanaSort = songRecord.songKanaSort;
                        songRecord2.artistName = songRecord.artistName;
                        songRecord2.artistKanaSearch = songRecord.artistKanaSearch;
                        songRecord2.artistKanaSort = songRecord.artistKanaSort;
                        songRecord2.key = songRecord.key;
                        songRecord2.arrangeType = songRecord.arrangeType;
                        FavoriteStore.addReserveHistory(localFavFragment2.appContext, new SongRecord(songRecord2));
                        PlaybackState playbackState = PlaybackState.instance;
                        // The reservation log takes the room id and IP address from the
                        // PlaybackState singleton and the fragment's mode.
                        AppLogger.logSongReservation(localFavFragment2.appContext, 19, songRecord.id, 2, false, playbackState.getRoomId(), playbackState.getIpAddress(), localFavFragment2.mode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body goes to kind 2 of this class with this instance as
                        // arg0, which lets kind 2 reach the fragment through it.
                        new Handler(Looper.getMainLooper()).post(new SelectionRunnable((Object) this, (Object) orderSong, 2));
                        return;
                    }
                }
                // Reached after a successful order or an unresolved id; the failure paths above
                // return before this point.
                new Handler(Looper.getMainLooper()).post(new BackgroundTask((Object) this, 5));
                return;
            case 4:
                // Kind 4: the ActionTask's target is a FavFolderFragment. Unlike kind 2, the
                // result's own resultCode is passed to the dialog factory.
                ActionTask actionTask = (ActionTask) this.arg0;
                ((FavFolderFragment) actionTask.target).dismissDialog("Progress");
                FavFolderFragment favFolderFragment = (FavFolderFragment) actionTask.target;
                AppDialogFragment favFolderErrorDialog = ErrorDialogFragment.newOrderSongErrorDialog(favFolderFragment.appContext, ((ApiResult) this.arg1).httpStatus, ((ApiResult) this.arg1).resultCode, 0);
                favFolderErrorDialog.callback = favFolderFragment;
                favFolderFragment.showDialog("", favFolderErrorDialog);
                return;
            case 5:
                // Kind 5 repeats kind 1's steps for a SettingsFragment target.
                BackgroundJob backgroundJob2 = (BackgroundJob) this.arg0;
                ((SettingsFragment) backgroundJob2.target).dismissDialog("Progress");
                SettingsFragment settingsFragment2 = (SettingsFragment) backgroundJob2.target;
                if (settingsFragment2.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                    ErrorDialogFragment errorDialog = ErrorDialogFragment.newRequestKeyErrorDialog(settingsFragment2.appContext, ((ApiResult) this.arg1).httpStatus, -3, 0);
                    if (errorDialog != null) {
                        settingsFragment2.showDialog("ErrorDialog", errorDialog);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // Kind 6 performs QR pairing followed by a user-list fetch. arg1 is a String[]
                // whose element at index 2 is the one-time pass.
                PairingConnectingFragment pairingConnectingFragment = (PairingConnectingFragment) this.arg0;
                Context pairingContext = pairingConnectingFragment.appContext;
                String oneTimePass = ((String[]) this.arg1)[2];
                RoomManager roomManager = RoomManager.instance;
                // The room manager is marked ready before the pairing request is sent.
                roomManager.setReady(true);
                HashMap pairingParams = new HashMap();
                pairingParams.put("api_ver", "1");
                pairingParams.put("onetime_pass", oneTimePass);
                pairingParams.put("uuid", AndroidUtil.getOrCreateUuid(pairingContext));
                ApiResult sendRequest = NaviApi.sendRequest(pairingContext, null, 0, "https://pairing.example/stable/Navi/QRPairing", NaviApi.encodeParams(pairingParams), null, 30000);
                int pairingCode = sendRequest.resultCode;
                Integer boxedPairingResult;
                // Only a transport success parses the body, and only a server result of 0 lets
                // RoomManager read the room from that same JSON.
                if (pairingCode == 0) {
                    try {
                        JSONObject pairingJson = new JSONObject((String) sendRequest.data);
                        int pairingResult = pairingJson.getInt("result");
                        boxedPairingResult = Integer.valueOf(pairingResult);
                        if (pairingResult == 0) {
                            roomManager.parseRoom(pairingJson);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        boxedPairingResult = null;
                        // A parse failure becomes code -3, which then follows the same path as a
                        // transport failure.
                        pairingCode = -3;
                    }
                } else {
                    boxedPairingResult = null;
                }
                // The combined result holds the server's result code as data, or null when the
                // code is non-zero.
                ApiResult apiResult = new ApiResult(sendRequest.httpStatus, pairingCode, boxedPairingResult);
                if (pairingCode != 0) {
                    // At the pairing stage, a transport or parse failure posts PopFragmentTask and
                    // a server rejection posts PopFragmentRunnable, both with 1. The user-list
                    // stage below uses 0 instead.
                    new Handler(Looper.getMainLooper()).post(new PopFragmentTask(this, apiResult, 1));
                    return;
                }
                // boxedPairingResult is null only when pairingCode is non-zero, and that case returned above, so
                // unboxing here cannot meet null.
                if (boxedPairingResult.intValue() != 0) {
                    new Handler(Looper.getMainLooper()).post(new PopFragmentRunnable(this, apiResult, 1));
                    return;
                }
                Context userListContext = pairingConnectingFragment.appContext;
                RoomManager roomManager2 = RoomManager.instance;
                ApiResult roomUserList;
                // The user list is only requested while connected; otherwise a result with HTTP
                // status 1 and code -7 is made up so the failure path below handles it.
                if (roomManager2.connected) {
                    HashMap userListParams = new HashMap();
                    userListParams.put("cmd", "GetUserList");
                    userListParams.put("api_ver", "1");
                    userListParams.put("uuid", AndroidUtil.getOrCreateUuid(userListContext));
                    userListParams.put("room_id", roomManager2.roomId);
                    String encodedUserListParams = NaviApi.encodeParams(userListParams);
                    // The IP address is sent only while the ready flag is true; otherwise null is
                    // passed along with the port.
                    ApiResult userListResponse = NaviApi.sendRequest(userListContext, roomManager2.ready.get() ? roomManager2.ipAddress : null, roomManager2.port,
                            "https://pairing.example/stable/Navi/RequestCommand", encodedUserListParams,
                            NaviApi.getRequestHeaders(), 30000);
                    int userListCode = userListResponse.resultCode;
                    Integer userListResult = null;
                    if (userListCode == 0) {
                        try {
                            JSONObject userListJson = new JSONObject((String) userListResponse.data);
                            int userListValue = userListJson.getInt("result");
                            Integer boxedUserListValue = userListValue;
                            // The user list is stored only when the server result is 0; the result
                            // value becomes data either way.
                            if (userListValue == 0) {
                                roomManager2.parseUserList(userListJson);
                            }
                            userListResult = boxedUserListValue;
                        } catch (JSONException e3) {
                            e3.printStackTrace();
                            userListCode = -3;
                        }
                    }
                    roomUserList = new ApiResult(userListResponse.httpStatus, userListCode, userListResult);
                } else {
                    roomUserList = new ApiResult(1, -7, null);
                }
                // A failure at the user-list stage resets RoomManager, so room data parsed at the
                // pairing stage is discarded before the pop task is posted.
                if (roomUserList.resultCode != 0) {
                    RoomManager.instance.reset();
                    new Handler(Looper.getMainLooper()).post(new PopFragmentTask(this, roomUserList, 0));
                    return;
                } else if (((Integer) roomUserList.data).intValue() != 0) {
                    RoomManager.instance.reset();
                    new Handler(Looper.getMainLooper()).post(new PopFragmentRunnable(this, roomUserList, 0));
                    return;
                } else {
                    // On success, a BootstrapDnsResolver (kind 0) carrying the user-list result is
                    // wrapped in ApiTask kind 13. A Handler for the current thread's looper goes
                    // with it, and the pair is posted to the pairing controller's handler.
                    BootstrapDnsResolver pairingController = pairingConnectingFragment.pairingController;
                    BootstrapDnsResolver userListTask = new BootstrapDnsResolver((Object) this, (Object) roomUserList, 0);
                    Looper myLooper = Looper.myLooper();
                    Handler handler = new Handler(myLooper);
                    ((Handler) pairingController.handler).post(new ApiTask((Object) pairingController, (Handler) handler, (Runnable) userListTask, 13));
                    return;
                }
            case 7:
                // Kind 7 fetches notices for one key and derives the fragment's choices from the
                // first notice that currently applies.
                SongListRecommendFragment songListRecommendFragment = (SongListRecommendFragment) this.arg0;
                String[] keys = new String[1];
                String key = keys[0] = (String) this.arg1;
                LoadResult loadResult = SongApi.fetchSongsByKeys(songListRecommendFragment.appContext, keys);
                int status = loadResult.status;
                // A non-200 status shows an HTTP error and closes progress on the main thread. A
                // 200 status posts BackgroundTask kind 14 whether or not a notice matched.
                if (status == 200) {
                    List noticeList = ((MutableResultList) loadResult.payload).items;
                    Notice notice = null;
                    for (int noticeIndex = 0; noticeIndex < noticeList.size(); noticeIndex++) {
                        Notice candidate = (Notice) noticeList.get(noticeIndex);
                        // The app version and the clock are read again for each candidate.
                        String appVersion = AndroidUtil.getAppVersion(songListRecommendFragment.appContext);
                        long currentTimeMillis = System.currentTimeMillis();
                        String minVersion = candidate.minVersion;
                        // An empty bound is replaced with the app's own version, so its comparison
                        // gives 0 and passes. Example: min "", max "2.0", app "1.5" makes min
                        // "1.5", and the notice passes if "2.0" compares at or above "1.5".
                        if (minVersion == null || minVersion.length() == 0) {
                            minVersion = appVersion;
                        }
                        String maxVersion = candidate.maxVersion;
                        if (maxVersion == null || maxVersion.length() == 0) {
                            maxVersion = appVersion;
                        }
                        if (AndroidUtil.compareVersion(minVersion, appVersion) <= 0 && AndroidUtil.compareVersion(maxVersion, appVersion) >= 0) {
                            Date startDate = candidate.startDate;
                            // A missing start date counts as 0 and a missing end date as
                            // Long.MAX_VALUE, so both are open-ended. The first candidate that
                            // passes the version and date checks wins and ends the loop.
                            long startTime = startDate == null ? 0L : startDate.getTime();
                            Date endDate = candidate.endDate;
                            long endTime = endDate == null ? Long.MAX_VALUE : endDate.getTime();
                            if (startTime <= currentTimeMillis && currentTimeMillis <= endTime) {
                                notice = candidate;
                                break;
                            }
                            continue;
                        }
                    }
                    if (notice != null) {
                        String body = notice.body;
                        // choices is only replaced when the body is non-empty and the notice's key
                        // equals the requested key; otherwise the fragment keeps its previous
                        // choices.
                        if (body != null && body.length() != 0 && key.equals(notice.key)) {
                            String[] bodyLines = body.split("\n");
                            String[] choices = new String[bodyLines.length];
                            for (int lineIndex = 0; lineIndex < bodyLines.length; lineIndex++) {
                                // Each choice is the text of a body line before its first space.
                                // Body "A one\nB two" gives {"A", "B"}; a line starting with a
                                // space gives "".
                                choices[lineIndex] = bodyLines[lineIndex].split(" ")[0];
                            }
                            songListRecommendFragment.choices = choices;
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(new BackgroundTask((Object) this, 14));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        songListRecommendFragment.showDialog("", ErrorDialogFragment.newHttpErrorDialog(songListRecommendFragment.appContext, status));
                        songListRecommendFragment.dismissDialog("Progress");
                    }
                });
                return;
            case 8:
                BackgroundJob backgroundJob3 = (BackgroundJob) this.arg0;
                // Kind 8: the job's target is a RemoconTopFragment. The same tag check as kind 1
                // applies, but the result's own code is passed to the factory.
                RemoconTopFragment remoconTopFragment = (RemoconTopFragment) backgroundJob3.target;
                remoconTopFragment.dismissDialog("Progress");
                RemoconTopFragment remoconTopFragment2 = (RemoconTopFragment) backgroundJob3.target;
                if (remoconTopFragment2.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                    AppDialogFragment errorDialog = ErrorDialogFragment.newRequestKeyErrorDialog(remoconTopFragment2.appContext, ((ApiResult) this.arg1).httpStatus, ((ApiResult) this.arg1).resultCode, 0);
                    if (errorDialog != null) {
                        errorDialog.callback = remoconTopFragment2;
                        remoconTopFragment2.showDialog("ErrorDialog", errorDialog);
                        return;
                    }
                    return;
                }
                return;
            case 9:
                BackgroundJob backgroundJob4 = (BackgroundJob) this.arg0;
                // Kind 9 repeats kind 8 for a PlusOneModeFragment target.
                PlusOneModeFragment plusOneModeFragment = (PlusOneModeFragment) backgroundJob4.target;
                plusOneModeFragment.dismissDialog("Progress");
                PlusOneModeFragment plusOneModeFragment2 = (PlusOneModeFragment) backgroundJob4.target;
                if (plusOneModeFragment2.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                    AppDialogFragment errorDialog = ErrorDialogFragment.newRequestKeyErrorDialog(plusOneModeFragment2.appContext, ((ApiResult) this.arg1).httpStatus, ((ApiResult) this.arg1).resultCode, 0);
                    if (errorDialog != null) {
                        errorDialog.callback = plusOneModeFragment2;
                        plusOneModeFragment2.showDialog("ErrorDialog", errorDialog);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                // Kind 10: arg1 is the image file created for sharing, or null when creation
                // failed. The "CreateFile" dialog is closed in both cases.
                SummaryTask summaryTask = (SummaryTask) this.arg0;
                summaryTask.owner.dismissDialog("CreateFile");
                ShareSummaryFragment shareSummaryFragment = summaryTask.owner;
                File file = (File) this.arg1;
                if (file == null) {
                    shareSummaryFragment.showDialog("", AppDialogFragment.newMessageDialog("画像共有起動失敗", "画像が作成できませんでした", shareSummaryFragment.appContext.getString(R.string.ok)));
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // A generic image send intent carries the fragment's share text and the file as
                // the stream.
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", shareSummaryFragment.buildShareText());
                // The authority is the package name plus ".fileprovider". It must match a provider
                // declared in the manifest, or getUriForFile throws IllegalArgumentException.
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(shareSummaryFragment.appContext, shareSummaryFragment.appContext.getPackageName() + ".fileprovider", file));
                try {
                    // No chooser is built, so when no app accepts the send,
                    // ActivityNotFoundException is thrown and a message dialog is shown instead.
                    shareSummaryFragment.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused) {
                    shareSummaryFragment.showDialog("", AppDialogFragment.newMessageDialog("画像共有起動失敗", "対象のアプリが見つかりませんでした", shareSummaryFragment.appContext.getString(R.string.ok)));
                    return;
                }
            case 11:
                SummaryTask summaryTask2 = (SummaryTask) this.arg0;
                summaryTask2.owner.dismissDialog("CreateFile");
                ShareSummaryFragment shareSummaryFragment2 = summaryTask2.owner;
                // Kind 11 works like kind 10 but sends only the image, with no text.
                File lineFile = (File) this.arg1;
                if (lineFile == null) {
                    shareSummaryFragment2.showDialog("", AppDialogFragment.newMessageDialog("LINE起動失敗", "画像が作成できませんでした", shareSummaryFragment2.appContext.getString(R.string.ok)));
                    return;
                }
                Intent lineIntent = new Intent();
                lineIntent.setAction("android.intent.action.SEND");
                // setPackage limits delivery to that single app, so the app not being installed
                // shows up as ActivityNotFoundException.
                lineIntent.setPackage("jp.naver.line.android");
                lineIntent.setType("image/*");
                lineIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(shareSummaryFragment2.appContext, shareSummaryFragment2.appContext.getPackageName() + ".fileprovider", lineFile));
                try {
                    shareSummaryFragment2.startActivity(lineIntent);
                    return;
                } catch (ActivityNotFoundException unused2) {
                    shareSummaryFragment2.showDialog("", AppDialogFragment.newMessageDialog("LINE起動失敗", "アプリがインストールされていません", shareSummaryFragment2.appContext.getString(R.string.ok)));
                    return;
                }
            case 12:
                // Kind 12: loading has finished, so the spinner is hidden, both image views are
                // shown and the bitmap in arg1 goes into the icon view.
                ThumbnailHolder thumbnailHolder = (ThumbnailHolder) this.arg0;
                ((ProgressBar) thumbnailHolder.progressView).setVisibility(View.GONE);
                ((ImageView) thumbnailHolder.thumbView).setVisibility(View.VISIBLE);
                ((ImageView) thumbnailHolder.iconView).setVisibility(View.VISIBLE);
                ((ImageView) thumbnailHolder.iconView).setImageBitmap((Bitmap) this.arg1);
                return;
            case 13:
                // Kind 13 shows the order error for the ReservationTask's request fragment. No
                // progress dialog is dismissed here.
                ReservationTask reservationTask = (ReservationTask) this.arg0;
                AppDialogFragment reservationErrorDialog = ErrorDialogFragment.newOrderSongErrorDialog(reservationTask.request.appContext, ((ApiResult) this.arg1).httpStatus, ((ApiResult) this.arg1).resultCode, 0);
                BaseFragment baseFragment = reservationTask.request;
                reservationErrorDialog.callback = baseFragment;
                baseFragment.showDialog("", reservationErrorDialog);
                return;
            case 14:
                TaskRunnable taskRunnable = (TaskRunnable) this.arg0;
                ((SongDetailFragment) taskRunnable.arg3).dismissDialog("Register");
                LoadResult loadResult2 = (LoadResult) this.arg1;
                int registerStatus = loadResult2.status;
                SongDetailFragment songDetailFragment = (SongDetailFragment) taskRunnable.arg3;
                if (registerStatus == 200) {
                    // An HTTP 200 with payload value 0 counts as registered. Any other value shows
                    // the registration error message.
                    if (((ValueHolder) loadResult2.payload).value == 0) {
                        Context context = songDetailFragment.appContext;
                        Toast.makeText(context, context.getString(R.string.toast_registered), Toast.LENGTH_LONG).show();
                        // The campaign event combines the TaskRunnable's arg0 and arg2 strings,
                        // the song id, the song-info id and the fragment's campaign tag.
                        CampaignManager.instance.dispatchEvent(songDetailFragment.appContext, new ConstantTypeEntry((String) taskRunnable.arg0, String.valueOf(songDetailFragment.song.getId()), String.valueOf(songDetailFragment.song.getSongInfo().getId()), (String) taskRunnable.arg2, songDetailFragment.campaignTag));
                        return;
                    } else {
                        songDetailFragment.showDialog("", AppDialogFragment.newMessageDialog(null, songDetailFragment.appContext.getString(R.string.dialog_mysong_reg_error), songDetailFragment.appContext.getString(R.string.ok)));
                        return;
                    }
                }
                // A non-200 status shows the HTTP error dialog for that status.
                songDetailFragment.showDialog("", ErrorDialogFragment.newHttpErrorDialog(songDetailFragment.appContext, registerStatus));
                return;
            case 15:
                // Kind 15 registers the artist id in arg1. The request is made on the calling
                // thread, and its LoadResult goes to the main thread as ActionTask kind 13.
                SongDetailFragment songDetailFragment2 = (SongDetailFragment) this.arg0;
                Context artistContext = songDetailFragment2.appContext;
                ArrayList params = new ArrayList();
                params.add(new NameValuePair("api_ver", "1"));
                params.add(new NameValuePair("artist_id", (String) this.arg1));
                params.add(new NameValuePair("proc_flg", "0"));
                // The endpoint is the base address with the string resource appended, and it is
                // logged verbosely before the request.
                String url = AppHelpers.appendResourceString(artistContext, R.string.url_myartist_regist, new StringBuilder("https://navi.example"));
                AndroidUtil.logVerbose("Spnavi121Apis", "url:" + url);
                LoadResult createRequest = new DialogParams(artistContext, url, 2, params, NaviApi.dateHandler, null).createRequest();
                new Handler(Looper.getMainLooper()).post(new ActionTask(this, createRequest, 13));
                return;
            case 16:
                // Kind 16 reads the transfer configuration and posts TransferAvailabilityTask 0
                // when it is enabled, or 1 when it is not, to the fragment's main handler.
                VelreRaDataProvider velreRaDataProvider = VelreRaDataProvider.instance;
                VelreRaMainFragment velreRaMainFragment = (VelreRaMainFragment) this.arg0;
                if (((ConnectionSettings) velreRaDataProvider.getVelreRaConfig(velreRaMainFragment.appContext).data).enabled) {
                    velreRaMainFragment.mainHandler.post(new TransferAvailabilityTask(this, 0));
                } else {
                    velreRaMainFragment.mainHandler.post(new TransferAvailabilityTask(this, 1));
                }
                return;
            case 17:
                // Kind 17 builds a search query from the current reservation list. Without pairing
                // it only posts RefreshTask 1.
                if (!PairingManager.Session.isPaired()) {
                    ((VelreRaMainFragment) this.arg0).mainHandler.post(new RefreshTask(this, 1));
                    return;
                }
                VelreRaMainFragment velreRaMainFragment2 = (VelreRaMainFragment) this.arg0;
                LoadResult fetchReserveList;
                if (AppPrefs.isLoggedIn(velreRaMainFragment2.appContext)) {
                    Context context = velreRaMainFragment2.appContext;
                    PlaybackState playbackState2 = PlaybackState.instance;
                    String userName;
                    // userName is a static field, read under the PlaybackState instance's monitor.
                    synchronized (playbackState2) {
                        userName = PlaybackState.userName;
                    }
                    fetchReserveList = NaviApi.fetchReserveList(context, userName, playbackState2.getIpAddress(), playbackState2.getSongArtist());
                } else {
                    // A logged-out fetch passes null for both the user name and the song-artist
                    // value.
                    fetchReserveList = NaviApi.fetchReserveList(velreRaMainFragment2.appContext, null, PlaybackState.instance.getIpAddress(), null);
                }
                // A non-200 status ends the step silently, with no UI update.
                if (fetchReserveList.status != 200) {
                    return;
                }
                // First reserved item that has a title.
                Iterator it = ((ReserveList) fetchReserveList.payload).items.iterator();
                SearchResultItem searchResultItem = null;
                while (it.hasNext()) {
                    SearchResultItem next = (SearchResultItem) it.next();
                    if (!TextUtils.isEmpty(next.title)) {
                        searchResultItem = next;
                        break;
                    }
                }
                if (searchResultItem == null) {
                    // With no titled item, RefreshTask 0 is posted only while arg1 still equals
                    // the fragment's selected item, so a result for an older selection causes no
                    // refresh.
                    if (((SelectionItem) this.arg1).equals(velreRaMainFragment2.selectedItem)) {
                        velreRaMainFragment2.mainHandler.post(new RefreshTask(this, 0));
                        return;
                    }
                    return;
                }
                // Lower-casing with Locale.US keeps the query independent of the device locale's
                // casing rules.
                StringBuilder titleBuilder = new StringBuilder(searchResultItem.title.toLowerCase(Locale.US));
                // The helpers receive the builder itself, so each later step sees the text as
                // earlier steps left it; the split, extract, blank order must stay as it is.
                ArrayList featuredArtists = new ArrayList(VelreRaMainFragment.splitFeaturedArtists(titleBuilder));
                ArrayList bracketContents = new ArrayList();
                bracketContents.addAll(AppUtil.extractAllBrackets(titleBuilder));
                AppUtil.blankAllSpans(titleBuilder);
                StringBuilder artistBuilder = new StringBuilder(searchResultItem.artistName.toLowerCase(Locale.US));
                // In the artist name, the span between the two fixed markers is blanked before the
                // same split, extract, blank sequence runs.
                AppUtil.blankOutSpans("〈全", "詞〉", artistBuilder);
                featuredArtists.addAll(VelreRaMainFragment.splitFeaturedArtists(artistBuilder));
                bracketContents.addAll(AppUtil.extractAllBrackets(artistBuilder));
                AppUtil.blankAllSpans(artistBuilder);
                int size = featuredArtists.size();
                String[] artistQueries = new String[size];
                for (int artistIndex = 0; artistIndex < featuredArtists.size(); artistIndex++) {
                    String artist = (String) featuredArtists.get(artistIndex);
                    // Bracket contents found inside each featured artist also go into
                    // bracketContents. They are used only when the artist text ends up empty.
                    bracketContents.addAll(AppUtil.extractAllBrackets(new StringBuilder(artist)));
                    String stripped;
                    // A null entry stays null in artistQueries.
                    if (artist == null) {
                        stripped = null;
                    } else {
                        StringBuilder strippedBuilder = new StringBuilder(artist);
                        AppUtil.blankAllSpans(strippedBuilder);
                        stripped = strippedBuilder.toString();
                    }
                    // Remove ASCII and full-width brackets and quotes.
                    artistQueries[artistIndex] = stripped == null ? null
                            : stripped.replace("(", "").replace(")", "").replace("[", "").replace("]", "")
                            .replace("<", "").replace(">", "").replace("{", "").replace("}", "")
                            .replace("\"", "").replace("\uff08", "").replace("\uff09", "")
                            .replace("\u300c", "").replace("\u300d", "").replace("\u300e", "")
                            .replace("\u300f", "").replace("\uff1c", "").replace("\uff1e", "")
                            .replace("\uff5b", "").replace("\uff5d", "").replace("\u201c", "")
                            .replace("\u201d", "").replace("\uff3b", "").replace("\uff3d", "")
                            .replace("\u2018", "").replace("\u2019", "").replace("\u3008", "")
                            .replace("\u3009", "").replace("\u300a", "").replace("\u300b", "")
                            .replace("\u3010", "").replace("\u3011", "").replace("\u3014", "")
                            .replace("\u3015", "");
                }
                String title = titleBuilder.toString().trim();
                String artistText = artistBuilder.toString().trim();
                // Each '=' becomes a space while the first '=' is neither the first nor the last
                // character. Examples: "a=b=c" becomes "a b c"; "=ab" and "ab=" stay unchanged.
                while (true) {
                    int indexOf = title.indexOf("=", 0);
                    if (indexOf <= 0 || indexOf >= title.length() - 1) {
                        break;
                    }
                    title = title.replaceFirst("=", " ");
                }
                StringBuilder query = new StringBuilder(title);
                // When the artist text is empty, the collected bracket contents stand in for it.
                // Featured-artist queries are appended in both cases. Example: title "song",
                // artist "x" and featured ["y"] give "song x y".
                if (artistText.length() == 0) {
                    Iterator bracketIterator = bracketContents.iterator();
                    while (bracketIterator.hasNext()) {
                        String bracket = (String) bracketIterator.next();
                        query.append(" ");
                        query.append(bracket);
                    }
                } else {
                    query.append(" ");
                    query.append(artistText);
                }
                int index = 0;
                while (index < size) {
                    String artistQuery = artistQueries[index];
                    query.append(" ");
                    query.append(artistQuery);
                    index++;
                }
                // The finished query goes to the fragment's main handler as ActionTask kind 15.
                velreRaMainFragment2.mainHandler.post(new ActionTask((Object) this, query.toString(), 15));
                return;
            case 18:
                // Kind 18: the ActionTask's argument is the adapter. Its whole list is replaced,
                // and then one full data-set change is signalled.
                VelreRaAdapter velreRaAdapter = (VelreRaAdapter) ((ActionTask) this.arg0).argument;
                velreRaAdapter.items = (List) this.arg1;
                velreRaAdapter.notifyDataSetChanged();
                return;
            case 19:
                BackgroundJob backgroundJob5 = (BackgroundJob) this.arg0;
                // Kind 19: the bitmap is set only while the icon's tag still equals the key the
                // image was loaded for, so a holder rebound to another item during the load keeps
                // its image.
                if (((ItemViewHolder) backgroundJob5.second).icon.getTag().equals(((ImageTag) backgroundJob5.first).key)) {
                    ((ItemViewHolder) backgroundJob5.second).icon.setImageBitmap((Bitmap) this.arg1);
                    return;
                }
                return;
            case 20:
                // Kind 20: the job's target is a VoiceEffectFragment. The tag check matches kind
                // 1, with the code fixed at -3 and the fragment set as callback.
                BackgroundJob backgroundJob6 = (BackgroundJob) this.arg0;
                ((VoiceEffectFragment) backgroundJob6.target).dismissDialog("Progress");
                VoiceEffectFragment voiceEffectFragment = (VoiceEffectFragment) backgroundJob6.target;
                if (voiceEffectFragment.getFragmentManager().findFragmentByTag("ErrorDialog") == null) {
                    ApiResult apiResult2 = (ApiResult) this.arg1;
                    AppDialogFragment errorDialog = ErrorDialogFragment.newRequestKeyErrorDialog(voiceEffectFragment.appContext, apiResult2.httpStatus, -3, 0);
                    if (errorDialog != null) {
                        errorDialog.callback = voiceEffectFragment;
                        voiceEffectFragment.showDialog("ErrorDialog", errorDialog);
                        return;
                    }
                    return;
                }
                return;
            case 21:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.arg0;
                // The flag check and the completion both happen inside one synchronized block, so
                // no other holder of the same monitor can act between them. The worker's lock, flag
                // and future are package-private in work-runtime, so they are read reflectively.
                try {
                    synchronized (workerField(constraintTrackingWorker, "mLock")) {
                        androidx.work.impl.utils.futures.SettableFuture future = (androidx.work.impl.utils.futures.SettableFuture) workerField(constraintTrackingWorker, "mFuture");
                        if ((Boolean) workerField(constraintTrackingWorker, "mAreConstraintsUnmet")) {
                            // Unmet constraints complete the worker with a retry result; otherwise
                            // the worker's future follows the future passed in arg1.
                            future.set(androidx.work.ListenableWorker.Result.retry());
                        } else {
                            future.setFuture((com.google.common.util.concurrent.ListenableFuture) this.arg1);
                        }
                    }
                } catch (ReflectiveOperationException e) {
                    // A missing or inaccessible field is rethrown as an unchecked
                    // IllegalStateException.
                    throw new IllegalStateException(e);
                }
                return;
            case 22:
                // Kind 22: arg0 is the WorkerTask queue and arg1 is the first runnable to run.
                WorkerTask workerTask = (WorkerTask) this.arg0;
                int tasksRun = 0;
                // Run queued tasks; after 16 in a row, hand back to the owner if it asks for it.
                while (true) {
                    try {
                        ((Runnable) this.arg1).run();
                    } catch (Throwable th) {
                        // A Throwable from one task goes to the coroutine exception handler with
                        // an empty context, and the loop moves on to the next task.
                        CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
                    }
                    Runnable poll = workerTask.poll();
                    // An empty queue ends the loop, and nothing is rescheduled.
                    if (poll == null) {
                        return;
                    }
                    this.arg1 = poll;
                    tasksRun++;
                    // The counter is never reset, so from the 16th task on, needsDispatch is asked
                    // after every task. When it returns true, this instance, whose arg1 already
                    // holds the next task, goes to the owner's schedule and this run ends.
                    if (tasksRun >= 16) {
                        TaskQueueOwner taskQueueOwner = workerTask.owner;
                        if (taskQueueOwner.needsDispatch()) {
                            taskQueueOwner.schedule(workerTask, this);
                            return;
                        }
                    }
                }
            case 23:
                ((Consumer) this.arg1).accept(this.arg0);
                return;
            default:
                try {
                    ((Task) ((Callable) this.arg1).call()).continueWith(new TransferCallbacks(this, 8));
                    return;
                } catch (Exception e3) {
                    ((TaskCompletionSource) this.arg0).setException(e3);
                    return;
                }
        }
    }

    /** Reads a package-private field of ConstraintTrackingWorker (kind 21, and BackgroundTask's kind 27). */
    public static Object workerField(ConstraintTrackingWorker worker, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared directly on ConstraintTrackingWorker, not
        // inherited ones, and throws NoSuchFieldException for an unknown name. setAccessible lifts
        // the access check so package-private fields can be read.
        java.lang.reflect.Field field = ConstraintTrackingWorker.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(worker);
    }
}
