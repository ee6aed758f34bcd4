/*
 * Runs one of many small jobs, chosen by the integer type and fed through three untyped slots
 * (first, second, target) whose meaning depends on that type. Most jobs do blocking work, such as
 * fetching song links, requesting keys, running campaign lotteries or gift requests, or loading a
 * video thumbnail. They then post a result runnable to a main-looper or fragment Handler, carrying
 * this job and a kind number, so the screen reacts on its own thread. run() is the only public
 * entry point; it handles some types inline and sends the rest to private helpers. The constructor
 * used must fill each slot with the object the chosen branch casts it to, or run() fails with a
 * ClassCastException.
 */
package app.background;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
// (library internal) import androidx.work.impl.WorkDatabase;
// (library internal) import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
// (library internal) import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
// (library internal) import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
// (library internal) import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
// (library internal) import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.google.android.gms.tasks.TaskCompletionSource;

import app.api.AppMode;
import app.api.AppPrefs;
import jp.co.renbezo.spnavi.architecture.data.repository.DataResult;
import app.api.EventInfo;
import app.api.SongItem;
import app.parser.SongSearchItem;
import app.api.NetworkDispatcher;
import app.api.PlaybackState;
import app.api.ApiResultTask;
import app.api.SongItem;

import app.database.PushMusicDao;
import app.database.AlbumSongItem;
import app.database.SongWithDetails;
import app.database.SxMusicDb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import jp.co.renbezo.spnavi.R;

import app.parser.ApiEndpoints;
import app.parser.ItemListHolder;
import app.parser.MapHolder;
import app.api.PrizeResult;
import app.parser.ValueHolder;
import app.parser.SongApi;
import app.parser.SuggestOrCourseParser;

import org.json.JSONException;
import org.json.JSONObject;

import app.parser.ContentRowHolder;
// (not built) import app.network.TranscodeProgress;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

// (mapped to app.campaign) import campaign.ArenaSoundCondition;
import app.campaign.Campaign;
import app.campaign.*;
// (mapped to app.campaign) import campaign.CampaignCondition;
// (mapped to app.campaign) import campaign.CampaignDbHelper;
import app.campaign.CampaignManager;
// (mapped to app.campaign) import campaign.CampaignStore;
// (mapped to app.campaign) import campaign.CampaignUpdate;
// (mapped to app.campaign) import campaign.FavoriteSongCondition;
import app.campaign.GiftCampaign;
import app.campaign.LotteryCampaign;
import app.campaign.LotteryResult;
// (mapped to app.campaign) import campaign.MovieCondition;
// (mapped to app.campaign) import campaign.PairingCondition;
// (mapped to app.campaign) import campaign.PairingSxCondition;
// (mapped to app.campaign) import campaign.PhotoCondition;
// (mapped to app.campaign) import campaign.QrCondition;
// (mapped to app.campaign) import campaign.ScoreResultCondition;
import app.campaign.DeviceModel;
import app.campaign.SongDetail;
import app.parser.SongEntry;
// (mapped to app.campaign) import campaign.SongEntrySxCondition;

import callback.ResultRunnable;
// (library internal) import concurrent.ResultFuture;

import model.AppHelpers;

// (not built) import holder.ObjectHolder;

import app.stamp.AppLogger;

import app.di.ApiResult;


import app.dialog.DialogParams;

import app.tasks.MediaTask;
import trackers.MovieViewModel;

import app.ui.ActionTask;
import app.ui.AlbumSongsFragment;
import app.ui.BackgroundTask;
import app.ui.BaseFragment;
import app.ui.CampaignLotteryMissFragment;
import app.ui.CampaignLotteryWinFragment;
import app.ui.CampaignPrizeSelectFragment;
import app.ui.CampaignTopFragment;
import app.ui.DispatchRunnable;
import app.ui.DispatchRunnable2;
import app.ui.FramePreviewAdapter;
import app.ui.ImageTag;
import app.ui.LotteryGachaFragment;
import app.ui.MusicLibraryTask;
import app.ui.MusicLibraryTask2;
import app.ui.NetworkResultTask;
import app.ui.NetworkTask;
import app.ui.NetworkTask2;
import app.ui.PairingConnectingFragment;
import app.ui.PlusOneModeFragment;
import app.ui.RemoconTopFragment;
import app.ui.SettingsFragment;
import app.ui.ShareSummaryFragment;
import app.ui.ShowResultTask;
import app.ui.SongListFragment;
import app.ui.SummaryTask;
import app.ui.VideoListAdapter;
import app.ui.VelreRaPreviewFragment;
import app.ui.VoiceEffectFragment;
import app.ui.WebPageFragment;

import app.task.TaskRunnable;

import app.dialog2.AppDialogFragment;
import app.dialog2.KindedAction;
// (not built) import ui.TranscodeCallback;

import app.media2.AppUtil;
import app.media2.LoadResult;
import app.media2.AppLog;

// (library internal) import workcore.WorkLogger;
// (library internal) import workcore.WorkResult;
// (library internal) import workforeground.ForegroundDispatcher;
// (library internal) import workfuture.SettableFuture;
// (library internal) import workimpl.ExecutionListener;
// (library internal) import workimpl.WorkManagerImpl;
// (library internal) import workimpl.WorkerWrapper;
// (library internal) import workmodel.WorkSpec;
// (library internal) import workruntime.RuntimeExtras;
// (library internal) import workutils.PackageManagerHelper;

public final class BackgroundJob implements Runnable {
    /**
     * Selects the branch run() takes. It is final, so one instance always performs the same job,
     * and re-running it repeats that job with the same slot values.
     */
    public final int type;
    /**
     * Second argument slot. Its type depends on type: the song number string for type 9, the
     * tapped song item for types 19 to 21, the reply Handler for type 2, the campaign id array for
     * types 10 to 16, the Context for type 1 and the second request string for the key requests.
     */
    public Object second;
    /**
     * First argument slot. It holds the song list for the link loaders, the Context for type 2,
     * the campaign event array for type 1, the lottery or gift campaign for types 10 to 16, the
     * items result for type 25 and the first request string for the key requests.
     */
    public Object first;
    /**
     * The object the job works for, usually the fragment whose context, dialogs or handler it
     * uses. It is also the CampaignManager for type 1, the SummaryTask for type 25, the
     * VideoListAdapter for type 26 and the TaskRunnable for type 9.
     */
    public Object target;

    /**
     * Sets only the type and leaves all three slots null. The caller must assign first, second and
     * target through the public fields before run() executes, or the branch's casts and calls
     * fail.
     */
    public BackgroundJob(int type) {
        this.type = type;
    }

    /**
     * Stores the slots in the order first, second, target. The next constructor takes target
     * first, so mixing up the two overloads silently places the objects in the wrong slots.
     */
    public BackgroundJob(Object first, Object second, Object target, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.target = target;
    }

    /**
     * Stores target, first and second in that argument order, then the type. Callers must follow
     * this order, which differs from the four-argument form.
     */
    public BackgroundJob(Object target, Object first, Object second, int type, boolean targetFirst) {
        this.type = type;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    /**
     * Builds a type 6 job from a broadcast: the intent goes into second, the context into first
     * and the receiver's pending result into target.
     */
    public BackgroundJob(Intent intent, Context context, BroadcastReceiver.PendingResult pendingResult) {
        type = 6;
        this.second = intent;
        this.first = context;
        this.target = pendingResult;
    }

    /**
     * Builds a type 24 job, run by requestKeyForPlusOneMode(). first is fixed to "2101" and
     * becomes the first key request argument; value becomes the second.
     */
    public BackgroundJob(PlusOneModeFragment fragment, String value) {
        type = 24;
        this.target = fragment;
        first = "2101";
        this.second = value;
    }

    /**
     * Builds a type 9 job that reports a song reservation. The task's arg3 must be a
     * WebPageFragment, result is the server response with a ValueHolder payload on success, and
     * songNumber feeds both the reservation log and the campaign event.
     */
    public BackgroundJob(TaskRunnable task, LoadResult result, String songNumber) {
        type = 9;
        PlaybackState playbackState = PlaybackState.instance;
        this.target = task;
        this.first = result;
        this.second = songNumber;
    }

    /**
     * Builds a type 27 job, handled by requestKeyForVoiceEffect(). first is fixed to "2013" and
     * value is passed as the second request argument.
     */
    public BackgroundJob(VoiceEffectFragment fragment, String value) {
        type = 27;
        this.target = fragment;
        first = "2013";
        this.second = value;
    }

    /**
     * Requests a key for the settings screen, with first and second as the request arguments, and
     * posts one outcome to the main looper. A "result" of 0 posts a kind 11 BackgroundTask. A
     * non-zero result posts a kind 11 ApiResultTask carrying that number. A body without an
     * integer "result" posts a kind 5 DispatchRunnable, and a failed call posts a kind 4
     * ActionTask.
     */
    private final void requestKeyForSettings() {
        ApiResult apiResult = ApiEndpoints.requestKey(((SettingsFragment) target).appContext, (String) this.first, (String) second);
        // Only a zero code means the body holds a JSONObject, so the body is cast and parsed only
        // on that path.
        if (apiResult.code == 0) {
            JSONObject body = (JSONObject) apiResult.body;
            try {
                int result = body.getInt("result");
                if (result == 0) {
                    // A new Handler on the main looper hands the follow-up to the UI thread
                    // whatever thread runs this job, so the outcome runnables may touch the
                    // fragment's views.
                    new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, 11));
                } else {
                    new Handler(Looper.getMainLooper()).post(new ApiResultTask(this, apiResult, result, 11));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // getInt throws when "result" is missing or not a number. That case gets its own
                // runnable rather than being treated as success or as a server result.
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, apiResult, 5));
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new ActionTask(this, apiResult, 4));
        }
    }

    /**
     * Fetches play links for the song list in first, saves them, and decides what the list screen
     * does for the tapped song in second. SX mode calls SongApi.requestMusicLink and other modes
     * call ApiEndpoints.fetchMusicLink. Both calls receive the debug SX value when SX debug mode
     * is on and 0 otherwise. Outcomes are posted to the main looper as a NetworkResultTask or a
     * MusicLibraryTask.
     */
    private final void loadSongListLinks() {
        SongListFragment fragment = (SongListFragment) this.target;
        AppMode mode = fragment.linkType;
        AppMode sxMode = AppMode.SX;
        AlbumSongItem song = (AlbumSongItem) this.second;
        List songs = (List) this.first;
        List matched = null;
        // The labelled block lets a loop jump straight to the size check with matched still null
        // when the tapped song's key never appears. Leaving a loop normally falls through and sets
        // matched to that song's list.
        found: {
            List value;
            if (mode == sxMode) {
                Context context = fragment.appContext;
                LoadResult result = SongApi.requestMusicLink(context, songs,
                        AppPrefs.isDebugModeSx(context) ? AppPrefs.getDebugPreSx(fragment.appContext) : 0);
                // The progress dialog is dismissed before the status is checked, so it closes on
                // success and on failure.
                fragment.dismissDialog("Progress");
                int status = result.status;
                // Any status other than 200 posts a kind 0 NetworkResultTask carrying the status,
                // which marks a failed SX request. The method then returns without saving any
                // links.
                if (status != 200) {
                    new Handler(Looper.getMainLooper()).post(new NetworkResultTask(this, status, 0));
                    return;
                }
                Map linksMap = ((MapHolder) result.payload).map;
                PushMusicDao dao = new SxMusicDb(fragment.appContext);
                Iterator iterator = linksMap.entrySet().iterator();
                Map.Entry entry;
                // Saves each entry's link list under its key, in the map's iteration order. The
                // loop ends right after saving the entry whose key equals the tapped song's
                // number, so later entries are not saved in this run. Example: with keys A, B and
                // C and tapped song B, A and B are saved, and value holds B's list.
                do {
                    if (!iterator.hasNext()) {
                        // Running out of entries without meeting the song's number skips to the
                        // size check with matched null, so no outcome runnable is posted and the
                        // screen gets no reply.
                        break found;
                    }
                    entry = (Map.Entry) iterator.next();
                    value = (List) entry.getValue();
                    dao.saveMusicLinks((String) entry.getKey(), value);
                } while (!song.songNo.equals(entry.getKey()));
            } else {
                // Same flow as the SX branch but against the other endpoint. A failed status is
                // reported with kind 1, so the receiver can tell which request failed.
                Context context = fragment.appContext;
                LoadResult result = ApiEndpoints.fetchMusicLink(context, songs,
                        AppPrefs.isDebugModeSx(context) ? AppPrefs.getDebugPreSx(fragment.appContext) : 0);
                fragment.dismissDialog("Progress");
                int status = result.status;
                if (status != 200) {
                    new Handler(Looper.getMainLooper()).post(new NetworkResultTask(this, status, 1));
                    return;
                }
                Map linksMap = ((MapHolder) result.payload).map;
                PushMusicDao dao = new SxMusicDb(fragment.appContext);
                Iterator iterator = linksMap.entrySet().iterator();
                Map.Entry entry;
                do {
                    if (!iterator.hasNext()) {
                        break found;
                    }
                    entry = (Map.Entry) iterator.next();
                    value = (List) entry.getValue();
                    dao.saveMusicLinks((String) entry.getKey(), value);
                } while (!song.songNo.equals(entry.getKey()));
            }
            // Reached only when the do-while ended on the matching key, so value is the tapped
            // song's own link list, possibly empty.
            matched = value;
        }
        // Three outcomes by list size: more than one link posts MusicLibraryTask kind 0, exactly
        // one posts NetworkResultTask kind 2, and an empty list posts MusicLibraryTask kind 1.
        // Example: a list of three links posts kind 0.
        if (matched != null) {
            if (1 < matched.size()) {
                new Handler(Looper.getMainLooper()).post(new MusicLibraryTask(this, 0));
            } else if (1 == matched.size()) {
                // The single link is read as a SongSearchItem, and its duration travels in the
                // status position of the kind 2 runnable.
                int duration = ((SongSearchItem) matched.get(0)).getDuration();
                new Handler(Looper.getMainLooper()).post(new NetworkResultTask(this, duration, 2));
            } else {
                new Handler(Looper.getMainLooper()).post(new MusicLibraryTask(this, 1));
            }
        }
    }

    /**
     * Same fetch, save and size decision as loadSongListLinks(), but for the album song screen.
     * The mode comes from the fragment's networkState rather than a link type. Outcomes go to
     * NetworkTask with kinds 0, 1 and 2, and to ShowResultTask with kind 0 for several links and
     * kind 1 for none.
     */
    private final void loadAlbumSongLinks() {
        AlbumSongsFragment fragment = (AlbumSongsFragment) this.target;
        AppMode mode = fragment.networkState;
        AppMode sxMode = AppMode.SX;
        AlbumSongItem song = (AlbumSongItem) this.second;
        List songs = (List) this.first;
        List matched = null;
        found: {
            List value;
            if (mode == sxMode) {
                Context context = fragment.appContext;
                LoadResult result = SongApi.requestMusicLink(context, songs,
                        AppPrefs.isDebugModeSx(context) ? AppPrefs.getDebugPreSx(fragment.appContext) : 0);
                // Closing the dialog first means every path below, including the early returns,
                // leaves no progress dialog open.
                fragment.dismissDialog("Progress");
                int status = result.status;
                // A failed SX request posts a NetworkTask with kind 0, while the other endpoint's
                // failure below uses kind 1.
                if (status != 200) {
                    new Handler(Looper.getMainLooper()).post(new NetworkTask(this, status, 0));
                    return;
                }
                Map linksMap = ((MapHolder) result.payload).map;
                PushMusicDao dao = new SxMusicDb(fragment.appContext);
                Iterator iterator = linksMap.entrySet().iterator();
                Map.Entry entry;
                do {
                    if (!iterator.hasNext()) {
                        // A tapped song whose number is missing from the response ends the method
                        // with nothing posted, just as in the list screen variant.
                        break found;
                    }
                    entry = (Map.Entry) iterator.next();
                    value = (List) entry.getValue();
                    dao.saveMusicLinks((String) entry.getKey(), value);
                } while (!song.songNo.equals(entry.getKey()));
            } else {
                Context context = fragment.appContext;
                LoadResult result = ApiEndpoints.fetchMusicLink(context, songs,
                        AppPrefs.isDebugModeSx(context) ? AppPrefs.getDebugPreSx(fragment.appContext) : 0);
                fragment.dismissDialog("Progress");
                int status = result.status;
                if (status != 200) {
                    new Handler(Looper.getMainLooper()).post(new NetworkTask(this, status, 1));
                    return;
                }
                Map linksMap = ((MapHolder) result.payload).map;
                PushMusicDao dao = new SxMusicDb(fragment.appContext);
                Iterator iterator = linksMap.entrySet().iterator();
                Map.Entry entry;
                do {
                    if (!iterator.hasNext()) {
                        break found;
                    }
                    entry = (Map.Entry) iterator.next();
                    value = (List) entry.getValue();
                    dao.saveMusicLinks((String) entry.getKey(), value);
                } while (!song.songNo.equals(entry.getKey()));
            }
            // Only a completed match sets matched; a normal exit from the loop always lands here.
            matched = value;
        }
        // Example: a one-link list posts a NetworkTask with kind 2 and that link's duration; an
        // empty list posts a ShowResultTask with kind 1.
        if (matched != null) {
            if (1 < matched.size()) {
                new Handler(Looper.getMainLooper()).post(new ShowResultTask(this, 0));
            } else if (1 == matched.size()) {
                int duration = ((SongSearchItem) matched.get(0)).getDuration();
                new Handler(Looper.getMainLooper()).post(new NetworkTask(this, duration, 2));
            } else {
                new Handler(Looper.getMainLooper()).post(new ShowResultTask(this, 1));
            }
        }
    }

    /**
     * Link loader for the song detail case. second must be a SongWithDetails, used through its
     * AlbumSongItem view only for songNo. Outcomes go to NetworkTask2 and MusicLibraryTask2, with
     * the same kind numbers and the same size rule as the other two loaders.
     */
    private final void loadSongDetailLinks() {
        SongListFragment fragment = (SongListFragment) this.target;
        AppMode mode = fragment.linkType;
        AppMode sxMode = AppMode.SX;
        AlbumSongItem song = (SongWithDetails) this.second;
        List songs = (List) this.first;
        List matched = null;
        found: {
            List value;
            if (mode == sxMode) {
                Context context = fragment.appContext;
                LoadResult result = SongApi.requestMusicLink(context, songs,
                        AppPrefs.isDebugModeSx(context) ? AppPrefs.getDebugPreSx(fragment.appContext) : 0);
                // The dialog tag "Progress" must match the tag used when the dialog was shown, or
                // this dismissal has no effect.
                fragment.dismissDialog("Progress");
                int status = result.status;
                if (status != 200) {
                    new Handler(Looper.getMainLooper()).post(new NetworkTask2(this, status, 0));
                    return;
                }
                Map linksMap = ((MapHolder) result.payload).map;
                PushMusicDao dao = new SxMusicDb(fragment.appContext);
                Iterator iterator = linksMap.entrySet().iterator();
                Map.Entry entry;
                do {
                    if (!iterator.hasNext()) {
                        // A song number absent from the response leaves matched null, so neither
                        // MusicLibraryTask2 nor NetworkTask2 is posted.
                        break found;
                    }
                    entry = (Map.Entry) iterator.next();
                    value = (List) entry.getValue();
                    dao.saveMusicLinks((String) entry.getKey(), value);
                } while (!song.songNo.equals(entry.getKey()));
            } else {
                Context context = fragment.appContext;
                LoadResult result = ApiEndpoints.fetchMusicLink(context, songs,
                        AppPrefs.isDebugModeSx(context) ? AppPrefs.getDebugPreSx(fragment.appContext) : 0);
                fragment.dismissDialog("Progress");
                int status = result.status;
                if (status != 200) {
                    new Handler(Looper.getMainLooper()).post(new NetworkTask2(this, status, 1));
                    return;
                }
                Map linksMap = ((MapHolder) result.payload).map;
                PushMusicDao dao = new SxMusicDb(fragment.appContext);
                Iterator iterator = linksMap.entrySet().iterator();
                Map.Entry entry;
                do {
                    if (!iterator.hasNext()) {
                        break found;
                    }
                    entry = (Map.Entry) iterator.next();
                    value = (List) entry.getValue();
                    dao.saveMusicLinks((String) entry.getKey(), value);
                } while (!song.songNo.equals(entry.getKey()));
            }
            matched = value;
        }
        // More than one link posts MusicLibraryTask2 kind 0, one link posts NetworkTask2 kind 2
        // with its duration, and none posts MusicLibraryTask2 kind 1.
        if (matched != null) {
            if (1 < matched.size()) {
                new Handler(Looper.getMainLooper()).post(new MusicLibraryTask2(this, 0));
            } else if (1 == matched.size()) {
                int duration = ((SongSearchItem) matched.get(0)).getDuration();
                new Handler(Looper.getMainLooper()).post(new NetworkTask2(this, duration, 2));
            } else {
                new Handler(Looper.getMainLooper()).post(new MusicLibraryTask2(this, 1));
            }
        }
    }

    /**
     * Key request for the remote control screen, with the same decision order as
     * requestKeyForSettings(). Success posts BackgroundTask kind 15 and a non-zero result posts
     * ApiResultTask kind 12. Unreadable JSON goes to ActionTask kind 6 and a failed call to
     * DispatchRunnable kind 8, the reverse of the settings variant's runnable classes. Each
     * runnable class must therefore handle the kind it receives here.
     */
    private final void requestKeyForRemocon() {
        ApiResult apiResult = ApiEndpoints.requestKey(((RemoconTopFragment) target).appContext, (String) this.first, (String) second);
        if (apiResult.code == 0) {
            JSONObject body = (JSONObject) apiResult.body;
            try {
                int result = body.getInt("result");
                if (result == 0) {
                    new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, 15));
                } else {
                    new Handler(Looper.getMainLooper()).post(new ApiResultTask(this, apiResult, result, 12));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new ActionTask(this, apiResult, 6));
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, apiResult, 8));
        }
    }

    /**
     * Key request for the plus one mode screen; first is "2101" when the job comes from its
     * constructor. Success posts BackgroundTask kind 16 and a non-zero result posts ApiResultTask
     * kind 13. Unreadable JSON posts ActionTask kind 7 and a failed call posts DispatchRunnable
     * kind 9.
     */
    private final void requestKeyForPlusOneMode() {
        ApiResult apiResult = ApiEndpoints.requestKey(((PlusOneModeFragment) target).appContext, (String) this.first, (String) second);
        if (apiResult.code == 0) {
            JSONObject body = (JSONObject) apiResult.body;
            try {
                int result = body.getInt("result");
                if (result == 0) {
                    new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, 16));
                } else {
                    new Handler(Looper.getMainLooper()).post(new ApiResultTask(this, apiResult, result, 13));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new ActionTask(this, apiResult, 7));
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, apiResult, 9));
        }
    }

    /**
     * Fills the share summary preview from two results already computed: first holds the item list
     * and second holds the event date. It changes adapters and TextViews directly and posts
     * nothing. Android allows view changes only on the thread that created the views, so this job
     * has to run on the UI thread.
     */
    private final void updateFrameList() {
        SummaryTask task = (SummaryTask) this.target;
        // The dialog closes before any result is checked, so it goes away even when both results
        // failed.
        task.owner.dismissDialog("Progress");
        ShareSummaryFragment fragment = task.owner;
        // Both lists are cleared before the code check, so a failed result leaves the preview
        // empty.
        // the song list shows the songs displayed in the summary, the preview pages all of them
        fragment.songListAdapter.clear();
        fragment.pagerAdapter.items.clear();
        ApiResult itemsResult = (ApiResult) this.first;
        // A zero code means value holds the item list; any other code leaves both lists empty
        // after the clears above.
        if (itemsResult.code == 0) {
            FramePreviewAdapter adapter = fragment.pagerAdapter;
            Object items = itemsResult.value;
            // The same value is used as a Collection for the pager and as a List of SongItem for
            // the filter, so it must be a list of SongItem.
            Collection collection = (Collection) items;
            adapter.items.addAll(collection);
            adapter.notifyDataSetChanged();
            ArrayList selected = new ArrayList<>();
            // Only items flagged isDisplayed reach the song list. Example: five items with two
            // displayed give five pager pages and two list rows.
            for (SongItem item : (List<SongItem>) items) {
                if (item.isDisplayed) {
                    selected.add(item);
                }
            }
            fragment.songListAdapter.addAll(selected);
            TextView view = fragment.totalPageText;
            // Page labels are written only when both the total text view and the pager exist. The
            // total is the pager's count, and the current page is the zero-based position plus
            // one, so the first of five pages shows 5 and 1.
            if (view != null && fragment.previewPager != null) {
                view.setText(String.valueOf(fragment.pagerAdapter.getCount()));
                fragment.pageCountText.setText(String.valueOf(fragment.previewPager.getCurrentItem() + 1));
            }
        }
        // The date result is checked on its own, so a failed item list still gets a header date
        // and a failed date still leaves the items shown.
        ApiResult dateResult = (ApiResult) this.second;
        if (dateResult.code == 0) {
            FramePreviewAdapter adapter = fragment.pagerAdapter;
            // The header shows the event date as a four-digit year, month and day separated by
            // slashes. The adapter is notified again so the header redraws.
            adapter.headerText = new SimpleDateFormat("yyyy/MM/dd").format(((EventInfo) dateResult.value).date);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Queries the micro-size thumbnail of the video whose id sits in the ImageTag held by first,
     * through the adapter's content resolver. The bitmap is then handed to a kind 19
     * DispatchRunnable.
     */
    private final void loadVideoThumbnail() {
        VideoListAdapter adapter = (VideoListAdapter) this.target;
        // getThumbnail can return null when no thumbnail can be produced, and the post below
        // passes that null unchanged, so the receiving runnable has to accept it.
        Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(adapter.resolver, ((ImageTag) first).videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        // The bitmap is set on the row's icon on the main thread.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, thumbnail, 19));
    }

    /**
     * Key request for the voice effect screen; first is "2013" when the job comes from its
     * constructor. Success posts BackgroundTask kind 25 and a non-zero result posts ApiResultTask
     * kind 15. Unreadable JSON posts DispatchRunnable kind 20 and a failed call posts ActionTask
     * kind 19.
     */
    private final void requestKeyForVoiceEffect() {
        ApiResult apiResult = ApiEndpoints.requestKey(((VoiceEffectFragment) target).appContext, (String) this.first, (String) second);
        if (apiResult.code == 0) {
            JSONObject body = (JSONObject) apiResult.body;
            try {
                int result = body.getInt("result");
                if (result == 0) {
                    new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, 25));
                } else {
                    new Handler(Looper.getMainLooper()).post(new ApiResultTask(this, apiResult, result, 15));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, apiResult, 20));
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new ActionTask(this, apiResult, 19));
        }
    }

    @Override
    public final void run() {
        // Stays null unless a type 9 error code picks a titled dialog. Only codes 4 and 5 set it,
        // so the other error dialogs show no title.
        String dialogTitle = null;
        boolean success = true;
        int progressState = 0;
        switch (type) {
            case 0:
                /* Library internal (Firebase messaging intent service / WorkManager worker, constraint proxy and foreground bookkeeping) merged into this class; no app code builds this type and those internals are not in the build.
                {
                    Intent intent = (Intent) this.second;
                    TaskCompletionSource completionSource = (TaskCompletionSource) this.target;
                    EnhancedIntentService service = (EnhancedIntentService) this.first;
                    // setResult runs in a finally block, so the Task completes even when
                    // handleIntent throws; the exception still leaves run().
                    try {
                        service.handleIntent(intent);
                    } finally {
                        completionSource.setResult(null);
                    }
                    return;
                }
                */
                return;
            // Type 1 applies each campaign event in first to every campaign held by the
            // CampaignManager in target, using second as the Context. For each pair it detects
            // whether the campaign's right limit grew and whether the event matched. It saves
            // acquired rights, records id and type pairs and sends analytics. At the end it
            // broadcasts the changes and adds to a stored rights count.
            case 1:
                {
                    // rightUpdates gets one entry per event and campaign pair whose limit rose;
                    // matchUpdates gets one entry per pair that matched. One pair can land in both
                    // lists, and a campaign can appear several times across events.
                    ArrayList rightUpdates = new ArrayList<>();
                    ArrayList matchUpdates = new ArrayList<>();
                    for (CampaignEvent condition : (CampaignEvent[]) this.first) {
                        for (Campaign campaign : (ArrayList<Campaign>) ((CampaignManager) this.target).campaigns) {
                            // The limit is read before applyCondition so that a rise can be
                            // detected. Only a strictly larger limit counts as a newly acquired
                            // right; an unchanged or lowered limit does not.
                            int previousRights = campaign.getLimit();
                            boolean matched = campaign.applyCondition(condition);
                            if (previousRights < campaign.getLimit()) {
                                Date date = CampaignManager.instance.getServerTime();
                                // Without a server time, the stored row and the campaign's date
                                // and read flag stay unchanged. The right is still reported, sent
                                // to analytics and counted.
                                if (date != null) {
                                    CampaignDBManager store = campaign.database;
                                    String campaignId = campaign.campaignId;
                                    CampaignDatabaseHelper dbHelper;
                                    dbHelper = store.dbHelper;
                                    saveState: {
                                        // Locking on the helper makes this insert or update one
                                        // step against any other code that locks the same helper
                                        // object.
                                        synchronized (dbHelper) {
                                            SQLiteDatabase writableDatabase;
                                            try {
                                                writableDatabase = store.dbHelper.getWritableDatabase();
                                            } catch (SQLiteException e) {
                                                AppLog.warning(CampaignDBManager.class.getSimpleName(), e.toString());
                                                break saveState;
                                            }
                                            ContentValues values = new ContentValues();
                                            values.put("campaign_id", campaignId);
                                            values.put("sort_date", CampaignDBManager.formatDateTime(date));
                                            // A new row starts unread, with already_read set to 0,
                                            // and the server time as its sort date.
                                            values.put("already_read", Integer.valueOf(0));
                                            // 4 = SQLiteDatabase.CONFLICT_IGNORE; an existing row only gets its sort date updated
                                            if (writableDatabase.insertWithOnConflict("CampaignStateTable", "", values,
                                                    4) < 0L) {
                                                // An existing row makes the ignored insert return a
                                                // negative id. The id column is then used only as
                                                // the WHERE key, and already_read is dropped so only
                                                // sort_date is rewritten.
                                                values.remove("campaign_id");
                                                values.remove("already_read");
                                                writableDatabase.update("CampaignStateTable", values, "campaign_id = ?",
                                                        new String[]{campaignId});
                                            }
                                        }
                                    }
                                    campaign.lastUpdate = date; // the sort date
                                    campaign.active = false; // already-read flag
                                }
                                // The acquired-right entry pairs the campaign id with the event's
                                // type code from the manager, so listeners learn which kind of
                                // event produced the right.
                                String campaignId = campaign.campaignId;
                                int conditionType = CampaignManager.getTypeCode((CampaignManager) this.target, condition);
                                rightUpdates.add(new LabelCount(campaignId, conditionType));
                                Context context = (Context) this.second;
                                Locale locale = Locale.US;
                                // The analytics label for an acquired right is the campaign id
                                // alone, while match events below add a suffix naming the event
                                // class.
                                app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "AcquireRight", "" + campaign.campaignId);
                            }
                            // matched is whatever applyCondition returned, independent of whether
                            // the limit changed, so a match can be reported without a new right.
                            if (matched) {
                                String campaignId = campaign.campaignId;
                                int conditionType = CampaignManager.getTypeCode((CampaignManager) this.target, condition);
                                matchUpdates.add(new LabelCount(campaignId, conditionType));
                                Context context = (Context) this.second;
                                // The instanceof chain picks one suffix per event class, and the
                                // first matching test wins. An event class not listed sends no
                                // MatchCondition analytics but still stays in matchUpdates. Song
                                // entry events add the song code: campaign "c1" with code "123"
                                // gives "c1-SongEntry_123".
                                if (condition instanceof TextEntry) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-QR");
                                } else if (condition instanceof MachineDigitalEntry) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-Pairing");
                                } else if (condition instanceof MachineCouponEntry) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-Photo");
                                } else if (condition instanceof ZenbelixMovieEntry) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-Movie");
                                } else if (condition instanceof MachineSongEntry) {
                                    MachineSongEntry songEntry = (MachineSongEntry) condition;
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-SongEntry_" + songEntry.songCode);
                                } else if (condition instanceof MachineGiftEntry) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-ArenaSound");
                                } else if (condition instanceof EventScoreResult) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-ScoreResult");
                                } else if (condition instanceof ConstantTypeEntry) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-FavoriteSong");
                                } else if (condition instanceof SongDetail) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-PairingSX");
                                } else if (condition instanceof AnalyticsEvent) {
                                    Locale locale = Locale.US;
                                    app.media2.AppUtil.sendAnalyticsEvent(context, "Campaign", "MatchCondition", campaign.campaignId + "-SongEntrySX");
                                }
                            }
                        }
                    }
                    // When no pair changed, nothing is broadcast and the stored count is left
                    // untouched.
                    if (rightUpdates.size() > 0 || matchUpdates.size() > 0) {
                        // The broadcast's action is EVENT_STATE_UPDATE, and it carries the two
                        // lists as Parcelable arrays under separate extras. LocalBroadcastManager
                        // delivers it only to receivers registered inside this app's process.
                        Intent intent = new Intent();
                        intent.setAction("EVENT_STATE_UPDATE");
                        intent.putExtra("KEY_RIGHT_COUNT_UPDATE_CAMPAIGN_IDS",
                                (Parcelable[]) rightUpdates.toArray(new LabelCount[0]));
                        intent.putExtra("KEY_MATCH_COUNT_UPDATE_CAMPAIGN_IDS",
                                (Parcelable[]) matchUpdates.toArray(new LabelCount[0]));
                        LocalBroadcastManager.getInstance((Context) this.second).sendBroadcast(intent);
                        Context context = (Context) this.second;
                        // The stored count grows by the number of right entries, not by distinct
                        // campaigns. With 3 stored and two pairs that each gained a right, it
                        // becomes 5; a missing value starts from 0.
                        int size = rightUpdates.size();
                        int rightsCount = context.getSharedPreferences("CampaignValue", Context.MODE_PRIVATE).getInt("CAMPAIGN_RIGHTS_COUNT", 0);
                        SharedPreferences.Editor editor = context.getSharedPreferences("CampaignValue", Context.MODE_PRIVATE).edit();
                        editor.putInt("CAMPAIGN_RIGHTS_COUNT", rightsCount + size);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so this job does not wait for the disk write.
                        editor.apply();
                    }
                    return;
                }
            // Type 2 fetches a list from a URL built from a base address plus a resource path,
            // with apiVer set to 1, and parses it with SongApi's suggestOrCourseParser. first is
            // the Context and second is the Handler that receives the outcome.
            case 2:
                {
                    ArrayList params = new ArrayList<>();
                    // The helper adds the apiVer pair to params and returns a builder seeded with
                    // the base address; the resource path is then appended to form the full URL.
                    StringBuilder builder = AppHelpers.addPairAndNewBuilder("apiVer", "1", params, "https://service.example");
                    Context context = (Context) this.first;
                    String url = AppHelpers.appendResourceString(context, R.string.url_pack_list, builder);
                    SuggestOrCourseParser parser = SongApi.suggestOrCourseParser;
                    // createRequest returns the finished LoadResult with its status and parsed
                    // payload, so the request has completed before the status is checked. The
                    // literal 7 is passed on unchanged.
                    LoadResult result = new DialogParams(context, url, 7, params, parser, null).createRequest();
                    int status = result.status;
                    Handler handler = (Handler) this.second;
                    // On 200, the parsed list is stored in the static NetworkDispatcher.apiClient
                    // before ResultRunnable kind 8 is posted, so that runnable can already read
                    // it. Any other status posts DispatchRunnable2 kind 10 and leaves the static
                    // field unchanged.
                    if (status == 200) {
                        NetworkDispatcher.apiClient = (ItemListHolder) result.payload;
                        handler.post(new ResultRunnable(this, result, 8, false));
                    } else {
                        handler.post(new DispatchRunnable2(this, result, 10));
                    }
                    return;
                }
            case 3:
                /* Library internal (Firebase messaging intent service / WorkManager worker, constraint proxy and foreground bookkeeping) merged into this class; no app code builds this type and those internals are not in the build.
                try {
                    // An interrupted or failed future leaves success at its initial true, so the
                    // listener is told the work succeeded.
                    success = (Boolean) ((ResultFuture) this.target).get();
                } catch (InterruptedException | ExecutionException e) {}
                ((ExecutionListener) this.first).onExecuted((String) this.second, success);
                return;
                */
                return;
            case 4:
                /* Library internal (Firebase messaging intent service / WorkManager worker, constraint proxy and foreground bookkeeping) merged into this class; no app code builds this type and those internals are not in the build.
                {
                    SettableFuture future = (SettableFuture) this.second;
                    WorkerWrapper wrapper = (WorkerWrapper) this.target;
                    // Waits for the first future before starting the worker. Any Throwable, from
                    // that wait or from startWork, goes to the settable future instead of the
                    // caller.
                    try {
                        ((ResultFuture) this.first).get();
                        WorkLogger.get().debug(WorkerWrapper.TAG, "Starting work for " + wrapper.workSpec.workerClassName);
                        future.set(wrapper.innerFuture = wrapper.worker.startWork());
                    } catch (Throwable e) {
                        future.setException(e);
                    }
                    return;
                }
                */
                return;
            case 5:
                /* Library internal (Firebase messaging intent service / WorkManager worker, constraint proxy and foreground bookkeeping) merged into this class; no app code builds this type and those internals are not in the build.
                {
                    String workDescription = (String) this.second;
                    WorkerWrapper wrapper = (WorkerWrapper) this.target;
                    try {
                        WorkResult result = (WorkResult) ((SettableFuture) this.first).get();
                        // A null result is only logged; wrapper.result keeps its earlier value.
                        if (result == null) {
                            WorkLogger.get().error(WorkerWrapper.TAG, wrapper.workSpec.workerClassName + " returned a null result. Treating it as a failure.");
                        } else {
                            WorkLogger.get().debug(WorkerWrapper.TAG, String.format("%s returned a %s result.", wrapper.workSpec.workerClassName, result));
                            wrapper.result = result;
                        }
                    } catch (CancellationException e) {
                        WorkLogger.get().info(WorkerWrapper.TAG, workDescription + " was cancelled", e);
                    } catch (InterruptedException | ExecutionException e) {
                        WorkLogger.get().error(WorkerWrapper.TAG, workDescription + " failed because it threw an exception/error", e);
                    } finally {
                        // onWorkFinished runs on every path: normal result, null result,
                        // cancellation or failure.
                        wrapper.onWorkFinished();
                    }
                    return;
                }
                */
                return;
            case 6:
                /* Library internal (Firebase messaging intent service / WorkManager worker, constraint proxy and foreground bookkeeping) merged into this class; no app code builds this type and those internals are not in the build.
                {
                    BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.target;
                    Context context = (Context) this.first;
                    Intent intent = (Intent) this.second;
                    try {
                        // A missing extra reads as false, so any proxy whose flag is absent from
                        // the intent gets its component disabled.
                        boolean batteryNotLowEnabled = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                        boolean batteryChargingEnabled = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                        boolean storageNotLowEnabled = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                        boolean networkStateEnabled = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                        WorkLogger.get()
                                .debug(ConstraintProxyUpdateReceiver.TAG,
                                "Updating proxies: BatteryNotLowProxy enabled (" + batteryNotLowEnabled
                                + "), BatteryChargingProxy enabled (" + batteryChargingEnabled + "), StorageNotLowProxy ("
                                + storageNotLowEnabled + "), NetworkStateProxy enabled (" + networkStateEnabled + ")");
                        PackageManagerHelper.setComponentEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLowEnabled);
                        PackageManagerHelper.setComponentEnabled(context, ConstraintProxy$BatteryChargingProxy.class, batteryChargingEnabled);
                        PackageManagerHelper.setComponentEnabled(context, ConstraintProxy$StorageNotLowProxy.class, storageNotLowEnabled);
                        PackageManagerHelper.setComponentEnabled(context, ConstraintProxy$NetworkStateProxy.class, networkStateEnabled);
                    } finally {
                        // finish() runs in a finally block so the broadcast's pending result is
                        // always released, even when enabling a component throws.
                        pendingResult.finish();
                    }
                    return;
                }
                */
                return;
            case 7:
                /* Library internal (Firebase messaging intent service / WorkManager worker, constraint proxy and foreground bookkeeping) merged into this class; no app code builds this type and those internals are not in the build.
                {
                    WorkSpec workSpec = ((WorkDatabase) this.first).workSpecDao().getWorkSpec((String) this.second);
                    // An unknown id or a spec without constraints leaves the tracked set
                    // untouched.
                    if (workSpec != null && workSpec.hasConstraints()) {
                        Object lock;
                        lock = ((ForegroundDispatcher) this.target).lock;
                        // The map, the list and the tracker are updated under one lock, so the
                        // tracker is always replaced with the full current list.
                        synchronized (lock) {
                            ((ForegroundDispatcher) this.target).workSpecsById.put((String) this.second, workSpec);
                            ((ForegroundDispatcher) this.target).trackedWorkSpecs.add(workSpec);
                            ForegroundDispatcher dispatcher = (ForegroundDispatcher) this.target;
                            dispatcher.constraintsTracker.replace(dispatcher.trackedWorkSpecs);
                        }
                    }
                    return;
                }
                */
                return;
            case 8:
                /* Library internal (Firebase messaging intent service / WorkManager worker, constraint proxy and foreground bookkeeping) merged into this class; no app code builds this type and those internals are not in the build.
                {
                    ((WorkManagerImpl) this.first).processor.startWork((String) this.second, (RuntimeExtras) this.target);
                    return;
                }
                */
                return;
            // Type 9 reports a song reservation result to the WebPageFragment held in the
            // TaskRunnable's arg3. Status 200 carries a result code: 0 means the song was
            // reserved, and other codes map to message dialogs. Any other status maps to an HTTP
            // error dialog. It shows toasts and dialogs directly, so it has to run on the UI
            // thread.
            case 9:
                {
                    TaskRunnable task = (TaskRunnable) this.target;
                    ((WebPageFragment) task.arg3).dismissDialog("Progress");
                    LoadResult result = (LoadResult) this.first;
                    int status = result.status;
                    BaseFragment fragment = (WebPageFragment) task.arg3;
                    if (status == 200) {
                        int code = ((ValueHolder) result.payload).value;
                        // Code 0 shows a toast, logs the reservation with the room id, IP address
                        // and Normal mode, and sends a SongDetail campaign event built from the
                        // same playback state. The event's request text is "reqEinyCf:" followed
                        // by the song number.
                        if (code == 0) {
                            Context context = fragment.appContext;
                            Toast.makeText(context, context.getString(R.string.toast_reserved_header), Toast.LENGTH_LONG).show();
                            Context logContext = fragment.appContext;
                            PlaybackState playbackState = PlaybackState.instance;
                            String roomId = playbackState.getRoomId();
                            String ipAddress = playbackState.getIpAddress();
                            AppMode mode = AppMode.Normal;
                            // The literals 25, 2 and false are passed to the logger as given, and
                            // the song number comes from second.
                            AppLogger.logSongReservation(logContext, 25, (String) this.second, 2, false, roomId, ipAddress, mode);
                            CampaignManager manager = CampaignManager.instance;
                            Context eventContext = fragment.appContext;
                            // The server type is derived from the room id and IP address. The room
                            // code for the event comes from getOpenBureauNo() rather than the room
                            // id.
                            DeviceModel serverType = AppUtil.parseServerType(playbackState.getRoomId(), playbackState.getIpAddress());
                            String roomCode = playbackState.getOpenBureauNo();
                            String entryIpAddress = playbackState.getIpAddress();
                            String requestLog = "reqEinyCf:" + (String) this.second;
                            String songNumber = (String) this.second;
                            manager.dispatchEvent(eventContext, new SongDetail(serverType, roomCode, entryIpAddress, songNumber, requestLog, "0", "0", 6, ""));
                        } else {
                            Context context = fragment.appContext;
                            String message;
                            KindedAction action;
                            // Code mapping: 1 multi-login, 2 room change, 3 not logged in with the
                            // user's navi id in the text, each with a KindedAction of the same
                            // number as the dialog callback. Codes 4 and 5 give titled QR errors
                            // with no callback, 101 gives the other not-logged-in text, and any
                            // other code a generic error. Example: code 7 gives the generic
                            // message with no title and no callback.
                            if (code != 1) {
                                if (code != 2) {
                                    if (code != 3) {
                                        if (code != 4) {
                                            if (code != 5) {
                                                message = code != 101 ? context.getString(R.string.dialog_commander_error_other)
                                                        : context.getString(R.string.dialog_commander_error_not_login1);
                                                action = null;
                                            } else {
                                                dialogTitle = context.getString(R.string.dialog_commander_error_qr_limit_over_title);
                                                message = context.getString(R.string.dialog_commander_error_qr_limit_over);
                                                action = null;
                                            }
                                        } else {
                                            dialogTitle = context.getString(R.string.dialog_commander_error_qr_invalid_title);
                                            message = context.getString(R.string.dialog_commander_error_qr_invalid);
                                            action = null;
                                        }
                                    } else {
                                        message = context.getString(R.string.dialog_commander_error_not_login2, AppPrefs.getNaviId(context));
                                        action = new KindedAction(3);
                                    }
                                } else {
                                    message = context.getString(R.string.dialog_commander_error_room_change);
                                    action = new KindedAction(2);
                                }
                            } else {
                                message = context.getString(R.string.dialog_commander_error_multi_login);
                                action = new KindedAction(1);
                            }
                            // The dialog has a single OK button. Its callback is the chosen
                            // action, or null for codes that set none, and it is shown with an
                            // empty tag.
                            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(dialogTitle, message, context.getString(R.string.ok));
                            dialog.callback = action;
                            fragment.showDialog("", dialog);
                        }
                    } else {
                        Context context = fragment.appContext;
                        String string;
                        // Status mapping: -4 not connected, -3 illegal data, -2 or -1 internal app
                        // error, and 401 and 503 their own texts. Any other status shows the
                        // default message with the number filled in; for example, 500 shows the
                        // default text with "500".
                        if (status != -4) {
                            if (status != -3) {
                                if (status == -2 || status == -1) {
                                    string = context.getString(R.string.dialog_http_error_app_internal);
                                } else if (status != 200) {
                                    string = status != 401
                                            ? status != 503
                                            ? context.getString(R.string.dialog_http_error_default_msg, String.valueOf(status))
                                            : context.getString(R.string.dialog_http_error_sc_503)
                                            : context.getString(R.string.dialog_http_error_sc_401);
                                } else {
                                    string = context.getString(R.string.dialog_http_error_illegal_data);
                                }
                            } else {
                                string = context.getString(R.string.dialog_http_error_illegal_data);
                            }
                        } else {
                            string = context.getString(R.string.dialog_http_error_not_connect);
                        }
                        // Every HTTP error uses the same titled dialog with one OK button and no
                        // callback.
                        fragment.showDialog("", AppDialogFragment.newMessageDialog(context.getString(R.string.dialog_http_error_title), string,
                                context.getString(R.string.ok)));
                    }
                    return;
                }
            // Types 10 to 16 each send a lottery or gift request for the campaign ids in second,
            // using the campaign object in first, then post the result to the fragment's own
            // handler. Each screen's result arrives as a different runnable class and kind number.
            // Type 10 posts PostedResultTask kind 21.
            case 10:
                {
                    LotteryGachaFragment fragment = (LotteryGachaFragment) this.target;
                    Context context = fragment.appContext;
                    String[] campaignIds = (String[]) this.second;
                    // requestLottery returns its result directly, so the request finishes on the
                    // thread running this job before anything is posted.
                    LotteryResult lotteryResult = ((LotteryCampaign) this.first).requestLottery(context, campaignIds);
                    fragment.uiHandler.post(new PostedResultTask(this, lotteryResult, 21, false));
                    return;
                }
            // Type 11, from the lottery miss screen, posts DispatchRunnable2 kind 23 to that
            // fragment's mainHandler.
            case 11:
                {
                    CampaignLotteryMissFragment fragment = (CampaignLotteryMissFragment) this.target;
                    Context context = fragment.appContext;
                    String[] campaignIds = (String[]) this.second;
                    LotteryResult lotteryResult = ((LotteryCampaign) this.first).requestLottery(context, campaignIds);
                    fragment.mainHandler.post(new DispatchRunnable2(this, lotteryResult, 23));
                    return;
                }
            // Type 12, from the lottery win screen, posts PostedResultTask kind 22.
            case 12:
                {
                    CampaignLotteryWinFragment fragment = (CampaignLotteryWinFragment) this.target;
                    Context context = fragment.appContext;
                    String[] campaignIds = (String[]) this.second;
                    LotteryResult lotteryResult = ((LotteryCampaign) this.first).requestLottery(context, campaignIds);
                    fragment.mainHandler.post(new PostedResultTask(this, lotteryResult, 22, false));
                    return;
                }
            // Type 13 runs a lottery from the prize select screen and posts DispatchRunnable2 kind
            // 24; type 14 on the same screen requests gifts instead.
            case 13:
                {
                    CampaignPrizeSelectFragment fragment = (CampaignPrizeSelectFragment) this.target;
                    Context context = fragment.appContext;
                    String[] campaignIds = (String[]) this.second;
                    LotteryResult lotteryResult = ((LotteryCampaign) this.first).requestLottery(context, campaignIds);
                    fragment.mainHandler.post(new DispatchRunnable2(this, lotteryResult, 24));
                    return;
                }
            case 14:
                {
                    CampaignPrizeSelectFragment fragment = (CampaignPrizeSelectFragment) this.target;
                    Context context = fragment.appContext;
                    String[] campaignIds = (String[]) this.second;
                    // requestGifts returns the same LotteryResult type as the lottery calls, so
                    // gift results travel the same posting path, here as PostedResultTask kind 23.
                    LotteryResult giftResult = ((GiftCampaign) this.first).requestGifts(context, campaignIds);
                    fragment.mainHandler.post(new PostedResultTask(this, giftResult, 23, false));
                    return;
                }
            // Type 15 runs a lottery for the campaign top screen and posts DispatchRunnable2 kind
            // 25 to that fragment's handler.
            case 15:
                {
                    CampaignTopFragment fragment = (CampaignTopFragment) this.target;
                    Context context = fragment.appContext;
                    String[] campaignIds = (String[]) this.second;
                    LotteryResult lotteryResult = ((LotteryCampaign) this.first).requestLottery(context, campaignIds);
                    fragment.handler.post(new DispatchRunnable2(this, lotteryResult, 25));
                    return;
                }
            // Type 16 requests gifts from the campaign top screen and posts PostedResultTask kind
            // 24.
            case 16:
                {
                    CampaignTopFragment fragment = (CampaignTopFragment) this.target;
                    Context context = fragment.appContext;
                    String[] campaignIds = (String[]) this.second;
                    LotteryResult giftResult = ((GiftCampaign) this.first).requestGifts(context, campaignIds);
                    fragment.handler.post(new PostedResultTask(this, giftResult, 24, false));
                    return;
                }
            // Type 17 is the same settings key request as type 18 but uses a different set of
            // kinds. Success posts BackgroundTask 2 and a non-zero result posts ApiResultTask 8.
            // Unreadable JSON posts DispatchRunnable 1 and a failed call posts ActionTask 0.
            case 17:
                {
                    ApiResult apiResult = ApiEndpoints.requestKey(((SettingsFragment) this.target).appContext, (String) this.first, (String) this.second);
                    if (apiResult.code == 0) {
                        JSONObject body = (JSONObject) apiResult.body;
                        try {
                            int result = body.getInt("result");
                            if (result == 0) {
                                Looper mainLooper = Looper.getMainLooper();
                                new Handler(mainLooper).post(new BackgroundTask(this, 2));
                            } else {
                                Looper mainLooper = Looper.getMainLooper();
                                new Handler(mainLooper).post(new ApiResultTask(this, apiResult, result, 8));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Looper mainLooper = Looper.getMainLooper();
                            new Handler(mainLooper).post(new DispatchRunnable(this, apiResult, 1));
                        }
                    } else {
                        Looper mainLooper = Looper.getMainLooper();
                        new Handler(mainLooper).post(new ActionTask(this, apiResult, 0));
                    }
                    return;
                }
            // From here on, each type calls one private helper and returns, so the slot contents
            // those helpers cast must match the type.
            case 18:
                requestKeyForSettings();
                return;
            case 19:
                loadSongListLinks();
                return;
            case 20:
                loadAlbumSongLinks();
                return;
            case 21:
                loadSongDetailLinks();
                return;
            // Type 22 starts a pairing step. It posts a MediaTask to the view model's worker
            // handler with the FQDN from first and the session id from second, then observes the
            // LiveData that the task fills.
            case 22:
                {
                    PairingConnectingFragment fragment = (PairingConnectingFragment) this.target;
                    MovieViewModel connector = fragment.repositoryManager;
                    String fqdn = (String) this.first;
                    String sessionId = (String) this.second;
                    // The reply Handler is bound to the looper of the thread running this job;
                    // Looper.myLooper() returns null on a thread that has no looper.
                    Looper looper = Looper.myLooper();
                    Handler handler = new Handler(looper);
                    // Each run creates its own LiveData, so an observer only sees results from the
                    // attempt that created it.
                    MutableLiveData liveData = new MutableLiveData();
                    ((Handler) connector.workerHandler).post(new MediaTask(connector, liveData, fqdn, sessionId, handler));
                    // LiveData.observe must be called on the main thread, so this type has to run
                    // there. Binding to the view lifecycle owner stops delivery once the
                    // fragment's view is destroyed. The observer receives this job and kind 13.
                    liveData.observe(fragment.getViewLifecycleOwner(), new PairingResultObserver(this, 13));
                    return;
                }
            case 23:
                requestKeyForRemocon();
                return;
            case 24:
                requestKeyForPlusOneMode();
                return;
            // Type 25 expects target to be a SummaryTask whose owner is the share summary
            // fragment, and first and second to be ApiResult objects.
            case 25:
                updateFrameList();
                return;
            // Type 26 only queries and posts, so it needs a VideoListAdapter in target and an
            // ImageTag in first.
            case 26:
                loadVideoThumbnail();
                return;
            case 27:
                requestKeyForVoiceEffect();
                return;
            default:
                /* Video transcoding progress poll: no code in the app posts a job of this type (the video
 preview polls its transcoder itself), and the transcoder session types it reads are not in the build.
                {
                    // Reports transcoding progress and polls again while the session is still running
                    ObjectHolder holder = (ObjectHolder) this.first;
                    ContentRowHolder session = (ContentRowHolder) holder.second;
                    TranscodeProgress progress = (TranscodeProgress) this.second;
                    // progressState starts at 0 on every run, so a null session stops the polling.
                    if (session != null) {
                        progressState = session.checkProgress(progress);
                    }
                    TranscodeCallback callback = (TranscodeCallback) holder.first;
                    // A null callback skips only the UI update; polling still follows
                    // progressState.
                    if (callback != null) {
                        int percent = progress.percent;
                        AppLog.debug("VelreRa", "VideoTranscoder progress: " + percent + "%");
                        ProgressBar bar = ((VelreRaPreviewFragment) callback.fragment).progressBar;
                        if (bar != null) {
                            // Scales the percentage to the bar's range; 45% of a max of 1000 gives
                            // 450.
                            bar.setProgress((int) (percent / 100.0F * bar.getMax()));
                        }
                    }
                    // Polling continues only while checkProgress returns non-zero. With no
                    // session, progressState stays 0 and this run is the last.
                    if (progressState != 0) {
                        ((Handler) this.target).postDelayed(this, 100L);
                    }
                    return;
                }
                */
                return;
        }
    }
}
