/*
 * Runs as an IntentService that matches songs stored on the device with song data from the server
 * and records the links. onStart stamps each queued intent with a run flag. onHandleIntent then
 * checks the storage or audio permission, loads the song list from FavoriteStore for the current
 * AppMode, filters it by the chosen link mode and hands it to linkSongs. linkSongs sends the songs
 * in batches to the SX or Normal endpoint while a foreground progress notification is shown; each
 * batch saves the returned links and forwards the first match per returned key. linkMode, the two
 * counters and cancelRequested are instance state shared by these steps, and a local broadcast
 * announces the end of a run.
 */
package jp.co.renbezo.spnavi.service;

import http.NameValuePair;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import app.api.AppMode;
import app.api.AppPrefs;
import app.api.RoomManager;
import app.api.SongDetails;

import app.database.AlbumSongItem;
import app.database.FavoriteStore;
import app.database.PushMusicDao;
import app.database.SongSnapshot;
import app.database.SxMusicDb;

import app.media2.AndroidUtil;
import app.media2.LoadResult;
import app.media2.BitmapUtils;
import app.media2.PermissionUtils;

import app.parser.GeneralPushManager;
import app.parser.MapHolder;
import app.parser.NaviApi;
import app.parser.SongApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.renbezo.spnavi.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SongLinkService extends IntentService {
    /**
     * Local broadcast action sent when onHandleIntent finishes a link run; the KEY_LINK_MODE extra
     * carries the mode that was run.
     */
    private static final String ACTION_FINISHED_LINK = "jp.co.renbezo.spnavi.service.SongLinkService.ACTION_FINISHED_LINK";
    /**
     * Intent extra set in onStart and read in onHandleIntent; only intents stamped true are
     * processed.
     */
    private static final String KEY_RUN = "KEY_RUN";
    private static final String KEY_LINK_MODE = "KEY_LINK_MODE";
    /**
     * MODE_NONE means no mode has been recorded by this instance. MODE_ONLY_FILE_NAME filters
     * songs by title and artist only. MODE_META_AND_FILE_NAME also skips songs with a snapshot
     * updated in the last 14 days.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_ONLY_FILE_NAME = 1;
    private static final int MODE_META_AND_FILE_NAME = 2;
    private static final String CHANNEL_ID = "song_link";
    private static final String CHANNEL_NAME = "楽曲ファイル紐付け";
    /**
     * Checked below API 33 (TIRAMISU); from API 33 on, MEDIA_AUDIO_PERMISSIONS is checked instead.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
        //曲紐づけ（READ_EXTERNAL_STORAGE）
        Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] MEDIA_AUDIO_PERMISSIONS = new String[]{
        Manifest.permission.READ_MEDIA_AUDIO
    };
    /**
     * Every startForeground call in showProgressNotification uses this id, so each post replaces
     * the previous notification.
     */
    private static final int NOTIFICATION_ID = 2;
    /**
     * Maximum number of songs per server request; for example, 120 songs go out as 50, 50 and 20.
     */
    private static final int BATCH_COUNT = 50;

    /**
     * Set from the intent in onHandleIntent and never reset, so onStart sees the mode of this
     * instance's last run.
     */
    public int linkMode = MODE_NONE;
    /**
     * Progress counters for showProgressNotification: totalCount is the size of the list given to
     * linkSongs, and processedCount grows by the size of each batch sent successfully.
     */
    public int totalCount = 0;
    public int processedCount = 0;
    /**
     * Another thread can set this to stop linkSongs before its next item. It is cleared when
     * linkSongs stops early and after each run that gets as far as querying songs, so a stale
     * request does not stop a later run.
     */
    public final AtomicBoolean cancelRequested = new AtomicBoolean(false);

    public SongLinkService() {
        // Names the worker thread on which IntentService runs onHandleIntent.
        super("SongLinkThread");
    }

    @Override
    public final void onCreate() {
        AndroidUtil.logVerbose(getClass().getSimpleName(), "onCreate[" + this + "]");
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        AndroidUtil.logVerbose(getClass().getSimpleName(), "onDestroy[" + this + "]");
        super.onDestroy();
        // Removes the progress notification if the service is destroyed during a run.
        stopForeground(true);
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        AndroidUtil.logVerbose(getClass().getSimpleName(), "onStartCommand intent:" + intent + " flags: " + flags + " startId:" + startId + "[" + this + "]");
        // The superclass forwards the intent to onStart, which queues it for the worker thread.
        super.onStartCommand(intent, flags, startId);
        // An intent that is in progress when the process is killed is not redelivered.
        return Service.START_NOT_STICKY;
    }

    @Override
    public final void onStart(final Intent intent, final int startId) {
        AndroidUtil.logVerbose(getClass().getSimpleName(), "onStart intent:" + intent + " startId:" + startId + "[" + this + "]");
        // Runs on the main thread before the intent is queued. An intent is marked to run only
        // while linkMode is MODE_NONE; once this instance holds a mode from an earlier run, new
        // intents are queued with KEY_RUN false and ignored.
        switch (linkMode) {
            case MODE_NONE:
                intent.putExtra(KEY_RUN, true);
                break;
            case MODE_ONLY_FILE_NAME:
            case MODE_META_AND_FILE_NAME:
            default:
                intent.putExtra(KEY_RUN, false);
                break;
        }
        super.onStart(intent, startId);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        AndroidUtil.logInfo(getClass().getSimpleName(), "onHandleIntent intent:" + intent + " start[" + this + "]");
        boolean run = intent.getBooleanExtra(KEY_RUN, false);
        if (!run) {
            return;
        }
        // A missing KEY_LINK_MODE extra falls back to MODE_META_AND_FILE_NAME.
        linkMode = intent.getIntExtra(KEY_LINK_MODE, MODE_META_AND_FILE_NAME);
        switch (linkMode) {
            case MODE_ONLY_FILE_NAME:
                //ファイル名のみ
                if (PermissionUtils.hasAllPermissions(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? MEDIA_AUDIO_PERMISSIONS : STORAGE_PERMISSIONS)) {
                    AppMode mode = RoomManager.instance.getMode(getApplicationContext());
                    // The three query filters are passed as null; only the song list of the first
                    // returned pair is used below.
                    ArrayList<NameValuePair<String, ArrayList<AlbumSongItem>>> result = FavoriteStore.queryMusicInfo(getApplicationContext(), null, null, null, mode);
                    if (result.size() == 0) {
                        cancelRequested.set(false);
                        break;
                    }
                    ArrayList<AlbumSongItem> requestSongList = new ArrayList<>(result.size());
                    for (AlbumSongItem item : (ArrayList<AlbumSongItem>) result.get(0).value) {
                        // 該当データがそもそも無ければ紐づけ対象外
                        if (item.title == null || item.title.length() == 0) {
                            continue;
                        }
                        // 歌手が取れなければ紐づけ対象外
                        if (item.artist == null || item.artist.length() == 0 || item.artist.equals("<unknown>")) {
                            continue;
                        }
                        requestSongList.add(item);
                    }
                    if (requestSongList.size() == 0) {
                        cancelRequested.set(false);
                        break;
                    }
                    linkSongs(requestSongList, mode);
                    // linkSongs returns in the same way on success, cancellation and server error,
                    // so the finish broadcast below goes out in each of these cases.
                    cancelRequested.set(false);
                    //紐づけ完了通知
                    Intent finishIntent = new Intent(ACTION_FINISHED_LINK);
                    finishIntent.putExtra(KEY_LINK_MODE, linkMode);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(finishIntent);
                }
                break;
            case MODE_META_AND_FILE_NAME:
                //メタ情報・ファイル名
                if (PermissionUtils.hasAllPermissions(getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? MEDIA_AUDIO_PERMISSIONS : STORAGE_PERMISSIONS)) {
                    AppMode mode = RoomManager.instance.getMode(getApplicationContext());
                    ArrayList<NameValuePair<String, ArrayList<AlbumSongItem>>> result = FavoriteStore.queryMusicInfo(getApplicationContext(), null, null, null, mode);
                    if (result.size() == 0) {
                        cancelRequested.set(false);
                        break;
                    }
                    // threshold is the time 14 days (14*24*60*60*1000 = 1,209,600,000 ms) before
                    // now.
                    long threshold = System.currentTimeMillis() - 14 * 24 * 60 * 60 * 1000L;
                    ArrayList<AlbumSongItem> requestSongList = new ArrayList<>(result.size());
                    for (AlbumSongItem item : (ArrayList<AlbumSongItem>) result.get(0).value) {
                        // 該当データがそもそも無ければ紐づけ対象外
                        if (item.title == null || item.title.length() == 0) {
                            continue;
                        }
                        // 歌手が取れなければ紐づけ対象外
                        if (item.artist == null || item.artist.length() == 0 || item.artist.equals("<unknown>")) {
                            continue;
                        }
                        // 直近2週間以内に更新された楽曲は対象外
                        if (item.snapshots != null && item.snapshots.size() != 0) {
                            boolean containsThresholdTime = false;
                            for (SongSnapshot snapshot : (List<SongSnapshot>) item.snapshots) {
                                if (threshold < snapshot.updateDate) {
                                    containsThresholdTime = true;
                                    break;
                                }
                            }
                            if (containsThresholdTime) {
                                continue;
                            }
                        }
                        requestSongList.add(item);
                    }
                    if (requestSongList.size() == 0) {
                        cancelRequested.set(false);
                        break;
                    }
                    linkSongs(requestSongList, mode);
                    cancelRequested.set(false);
                    //紐づけ完了通知
                    Intent finishIntent = new Intent(ACTION_FINISHED_LINK);
                    finishIntent.putExtra(KEY_LINK_MODE, linkMode);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(finishIntent);
                }
                break;
            case MODE_NONE:
                break;
        }
        AndroidUtil.logDebug(getClass().getSimpleName(), "onHandleIntent end[" + this + "]");
    }

    /**
     * 楽曲ファイルと楽曲データ（サーバ）を紐付ける
     */
    public final void linkSongs(ArrayList<AlbumSongItem> songList, AppMode mode) {
        // Both callers pass a non-empty list, so totalCount is at least 1 for the percentage in
        // showProgressNotification.
        totalCount = songList.size();
        processedCount = 0;
        // Posts the foreground notification at 0 percent, with a ticker, before any request is
        // made.
        showProgressNotification(true);
        ArrayList<AlbumSongItem> temp = new ArrayList<>(BATCH_COUNT);
        for (AlbumSongItem item : songList) {
            // Cancellation is checked before each item is added. Batches already sent stay saved,
            // and items gathered in temp are dropped.
            if (cancelRequested.get()) {
                cancelRequested.set(false);
                stopForeground(true);
                return;
            }
            temp.add(item);
            // For example, with 120 songs, full batches are sent at items 50 and 100, and the
            // remaining 20 are sent after the loop.
            if (BATCH_COUNT <= temp.size()) {
                boolean isSuccess;
                // SX mode uses linkBatchSx; every other AppMode goes to linkBatchNormal.
                if (mode == AppMode.SX) {
                    isSuccess = linkBatchSx(temp);
                } else {
                    isSuccess = linkBatchNormal(temp);
                }
                // A failed batch ends the whole run; earlier batches stay saved and processedCount
                // keeps their total.
                if (!isSuccess) {
                    AndroidUtil.logDebug(getClass().getSimpleName(), "server error.");
                    cancelRequested.set(false);
                    stopForeground(true);
                    return;
                }
                processedCount += temp.size();
                temp.clear();
                // Progress is refreshed only after full batches; for example, after the first of
                // three batches for 120 songs the title shows 100*50/120 = 41 percent.
                showProgressNotification(false);
            }
        }
        // Sends the leftover items; no progress update follows because the notification is removed
        // right after.
        if (temp.size() > 0) {
            boolean isSuccess;
            if (mode == AppMode.SX) {
                isSuccess = linkBatchSx(temp);
            } else {
                isSuccess = linkBatchNormal(temp);
            }
            if (!isSuccess) {
                AndroidUtil.logDebug(getClass().getSimpleName(), "server error.");
                cancelRequested.set(false);
                stopForeground(true);
                return;
            }
            processedCount += temp.size();
            temp.clear();
        }
        stopForeground(true);
    }

    public final boolean linkBatchSx(ArrayList<AlbumSongItem> temp) {
        // debugPresent stays 0 unless the app's debug mode is on, in which case the stored debug
        // value goes with the request.
        int debugPresent = 0;
        if (AppPrefs.isDebugMode(getApplicationContext())) {
            debugPresent = AppPrefs.getDebugPre(getApplicationContext());
        }
        LoadResult respSongResp = SongApi.requestMusicLink(getApplicationContext()
            , temp
            , debugPresent);
        // Any status other than 200 fails the batch before anything is saved.
        if (respSongResp.status != 200) {
            return false;
        }
        GeneralPushManager manager = new GeneralPushManager();
        ArrayList<SongDetails> songInfoList = new ArrayList<>();
        PushMusicDao dao = new SxMusicDb(getApplicationContext());
        // The payload is read as a map from a string key to its matched SongDetails list. Every
        // entry is saved, but only the first SongDetails of a non-empty list is forwarded.
        for (Map.Entry<String, List<SongDetails>> entry : ((Map<String, List<SongDetails>>) ((MapHolder) respSongResp.payload).map).entrySet()) {
            //dbに保存
            dao.saveMusicLinks(entry.getKey(), entry.getValue());
            if (0 < entry.getValue().size()) {
                songInfoList.add(entry.getValue().get(0));
            }
        }
        // Forwards the collected first matches once per batch, tagged with SX mode.
        GeneralPushManager.sendSegmentList(getApplicationContext(), songInfoList, AppMode.SX);
        return true;
    }

    /**
     * Follows the same flow as linkBatchSx, but requests through NaviApi, saves through a
     * PushMusicDao built with 1 and forwards with AppMode.Normal.
     */
    public final boolean linkBatchNormal(ArrayList<AlbumSongItem> temp) {
        int debugPresent = 0;
        if (AppPrefs.isDebugMode(getApplicationContext())) {
            debugPresent = AppPrefs.getDebugPre(getApplicationContext());
        }
        LoadResult respSongResp = NaviApi.fetchMusicLink(getApplicationContext()
            , temp
            , debugPresent);
        if (respSongResp.status != 200) {
            return false;
        }
        GeneralPushManager manager = new GeneralPushManager();
        ArrayList<SongDetails> songInfoList = new ArrayList<>();
        PushMusicDao dao = new PushMusicDao(getApplicationContext(), 1);
        for (Map.Entry<String, List<SongDetails>> entry : ((Map<String, List<SongDetails>>) ((MapHolder) respSongResp.payload).map).entrySet()) {
            //dbに保存
            dao.saveMusicLinks(entry.getKey(), entry.getValue());
            if (0 < entry.getValue().size()) {
                songInfoList.add(entry.getValue().get(0));
            }
        }
        GeneralPushManager.sendSegmentList(getApplicationContext(), songInfoList, AppMode.Normal);
        return true;
    }

    public final void showProgressNotification(boolean isReset) {
        BitmapUtils.createNotificationChannel2(getApplicationContext(), CHANNEL_ID, CHANNEL_NAME);
        Notification.Builder nb = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        // Integer percentage of processed songs; multiplying by 100 before dividing keeps small
        // ratios, so 20 of 120 gives 16, not 0.
        nb.setContentTitle(getString(R.string.notification_text_as_main, String.valueOf(100 * processedCount / totalCount)));
        nb.setContentText(getString(R.string.notification_text_as_sub));
        nb.setSmallIcon(R.drawable.navi_icon_notification);
        nb.setAutoCancel(false);
        nb.setOngoing(true);
        // The ticker is set only on the first post of a run.
        if (isReset) {
            nb.setTicker(getString(R.string.notification_text_as_sub));
        }
        startForeground(NOTIFICATION_ID, nb.build());
    }
}
