/*
 * Runs one of many small UI and data jobs through a single Runnable: the mode integer picks a
 * branch of run(), and the target object is cast to the type that branch expects, often a wrapper
 * whose own target field holds the fragment. Instances are posted to handlers, as TableObserver
 * does with mode 21. Some branches hand work on: mode 9 reads mailbox events and then posts a mode
 * 8 task wrapping itself to the main looper, where the fragment is updated. Branches share
 * singletons such as ConfigRepository, RoomManager, ThumbnailRepository and VelreRaDataProvider.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.work.WorkerParameters;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import app.api.AppMode;
import app.api.ConfigRepository;
import app.api.EventInfo;
import app.api.RoomManager;
import app.api.RoomUser;
import app.api.ThumbnailRepository;
import app.api.TogetherIdList;
import app.api.VelreRaDataProvider;
import app.background.BackgroundJob;
import app.database.SummaryDao;
import app.dialog2.NetworkDialogFragment;
import app.karaoke.ui.BaseFunctionActivity;
import app.media.DispatchCallback;
import app.media2.BitmapUtils;
import app.media2.LoadResult;
import app.di.ApiResult;
import app.parser.ApiUtils;
import app.parser.NaviApi;
import app.push.CallbackWrapper;
import app.tab.PreferenceChangeListener;
import app.stamp.AppLogger;
import app.sync.SyncController;
import jp.co.renbezo.spnavi.architecture.data.repository.FailureResult;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run(); any value without its own case, negative or above 28, falls to
     * the default branch.
     */
    public final int mode;
    /**
     * Its runtime type must match what the chosen mode casts it to, or run() throws
     * ClassCastException.
     */
    public final Object target;

    public BackgroundTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ((AccountSettingsFragment) target).accountManager.refresh();
                // The refresh runs on the calling thread, and the status update is posted to the
                // main looper, so the view is touched only there and only after the refresh has
                // returned.
                new Handler(Looper.getMainLooper()).post(() -> ((AccountSettingsFragment) target).updateTwitterStatus());
                break;
            }
            case 1: {
                LotteryGachaFragment fragment = (LotteryGachaFragment) target;
                // The flag is set before the animation starts, so code that checks it already sees
                // the animation as running.
                fragment.isAnimating = true;
                LotteryGachaFragment.startResultAnimation(fragment);
                break;
            }
            case 2: {
                ((SettingsFragment) ((BackgroundJob) target).target).dismissDialog("Progress");
                break;
            }
            case 3: {
                ((FavArtistFragment) target).setHelpVisible(true, true);
                break;
            }
            case 4: {
                ((LocalFolderFragment) target).setHelpVisible(true, true);
                break;
            }
            case 5: {
                LocalFavFragment.onFinished((LocalFavFragment) ((DispatchRunnable) target).target);
                break;
            }
            case 6: {
                FavFolderFragment.finishReserve((FavFolderFragment) ((ActionTask) target).target);
                break;
            }
            case 7: {
                ((LocalHistoryFragment) target).setHelpVisible(true, true);
                break;
            }
            case 8: {
                // Here the target is the mode 9 task posted below, so inner.target is the
                // MailboxFragment whose events field that task has just filled.
                BackgroundTask inner = (BackgroundTask) target;
                ((MailboxFragment) inner.target).loadNotices();
                CallbackWrapper wrapper = ((MailboxFragment) inner.target).repository;
                // The unread count is pushed only when a repository is attached; otherwise the
                // notices are still loaded.
                if (wrapper != null) {
                    wrapper.updateCount((int) ((MailboxFragment) inner.target).countUnread());
                }
                break;
            }
            case 9: {
                ConfigRepository repo = ConfigRepository.INSTANCE;
                Context ctx = ((MailboxFragment) target).appContext;
                repo.getClass();
                SummaryDao dao = new SummaryDao(ctx);
                // The network fetch runs only when the enabled flag is set or the last fetch is
                // over one hour old (3600000 ms). With lastTime 10:00, a call at 10:59 skips it
                // and one at 11:01 fetches.
                if (repo.enabled.get() || repo.lastTime + 3600000L < System.currentTimeMillis()) {
                    LoadResult result = NaviApi.fetchSummaryHistory(ctx);
                    // The time and flag are updated only after a 200 status with a payload, so a
                    // failed fetch is retried on the next run.
                    if (result.status == 200) {
                        Object payload = result.payload;
                        if (payload != null) {
                            dao.saveSummaryIds(((TogetherIdList) payload).ids);
                            repo.lastTime = System.currentTimeMillis();
                            repo.enabled.set(false);
                        }
                    }
                }
                List<EventInfo> events;
                // Holding the helper's monitor keeps this read from running alongside other code
                // that locks the same helper.
                synchronized (dao.dbHelper) {
                    Cursor cursor = dao.getHelper().getReadableDatabase().query("summary_id_table",
                            new String[]{"together_id", "start_date", "end_date", "song_num", "registered_date",
                                    "is_read"}, null, null, null, null, null);
                    // A null cursor counts as an empty table rather than an error.
                    if (cursor == null) {
                        events = new ArrayList<>();
                    } else {
                        ArrayList<EventInfo> rows = new ArrayList<>(cursor.getCount());
                        try {
                            // Column indexes are looked up once, before the loop, and each row
                            // becomes one EventInfo.
                            if (cursor.moveToFirst()) {
                                int idIndex = cursor.getColumnIndex("together_id");
                                int startIndex = cursor.getColumnIndex("start_date");
                                int endIndex = cursor.getColumnIndex("end_date");
                                int songNumIndex = cursor.getColumnIndex("song_num");
                                int registeredIndex = cursor.getColumnIndex("registered_date");
                                int readIndex = cursor.getColumnIndex("is_read");
                                do {
                                    String togetherId = cursor.getString(idIndex);
                                    Date startDate = new Date(cursor.getLong(startIndex));
                                    Date endDate = new Date(cursor.getLong(endIndex));
                                    int songNum = cursor.getInt(songNumIndex);
                                    // registered_date is read but not kept
                                    new Date(cursor.getLong(registeredIndex));
                                    boolean isRead = cursor.getInt(readIndex) != 0;
                                    rows.add(new EventInfo(togetherId, startDate, endDate, songNum, isRead));
                                } while (cursor.moveToNext());
                            }
                        } finally {
                            // Closing in finally frees the cursor even when reading a row throws.
                            cursor.close();
                        }
                        events = rows;
                    }
                }
                ArrayList<EventInfo> active = new ArrayList<>(events.size());
                for (EventInfo evt : events) {
                    // Keeps events whose end date is less than seven days (604800000 ms) ago,
                    // including those still running. An event that ended eight days ago is
                    // dropped; one that ended yesterday is kept.
                    if (System.currentTimeMillis() - 604800000L < evt.endDate.getTime()) {
                        active.add(evt);
                    }
                }
                ((MailboxFragment) target).events = active;
                // This task is passed as the target, so mode 8 on the main looper can reach the
                // same fragment.
                new Handler(Looper.getMainLooper()).post(new BackgroundTask(this, 8));
                break;
            }
            case 10: {
                ((ItemWrapper) target).item.loadCampaigns();
                break;
            }
            case 11: {
                ((SettingsFragment) ((BackgroundJob) target).target).dismissDialog("Progress");
                break;
            }
            case 12: {
                BootstrapDnsResolver resolver = (BootstrapDnsResolver) target;
                int status = ((ApiResult) resolver.result).status;
                DispatchRunnable runnable = (DispatchRunnable) resolver.callback;
                // Status 3 goes straight to the connected screen; any other status may first show
                // the server dialog.
                if (status == 3) {
                    ((PairingConnectingFragment) runnable.target).showConnected();
                } else {
                    NetworkDialogFragment dialog = null;
                    // The preference defaults to true, so the dialog appears unless the flag was
                    // stored as false.
                    if (((PairingConnectingFragment) runnable.target).appContext
                            .getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
                            .getBoolean("jp.co.renbezo.spnavi.PREF_SHOW_NX_NETWORK_VIA_SERVER_DIALOG2", true)) {
                        dialog = new NetworkDialogFragment(1);
                        Bundle args = new Bundle();
                        args.putInt("DIALOG_MODE", 1);
                        dialog.setArguments(args);
                        // Not cancelable, so the dialog closes only through its own buttons, which
                        // report back to callbackTarget.
                        dialog.setCancelable(false);
                    }
                    if (dialog == null) {
                        ((PairingConnectingFragment) runnable.target).showConnected();
                    } else {
                        dialog.callbackTarget = (PairingConnectingFragment) runnable.target;
                        ((PairingConnectingFragment) runnable.target).showDialog("ViaServer", dialog);
                    }
                }
                // The pairing event is logged on both paths.
                AppLogger.logPairing(((PairingConnectingFragment) runnable.target).appContext, 2, "", "", AppMode.SX);
                break;
            }
            case 13: {
                PairingTask task = (PairingTask) target;
                PairingConnectingFragment frag = task.owner;
                Activity activity = frag.getActivity();
                // In SX mode only the room state is reset and the current activity stays open; in
                // other modes the activity is finished.
                if (frag.connectionState == AppMode.SX) {
                    RoomManager.instance.reset();
                } else {
                    if (activity instanceof BaseFunctionActivity) {
                        ((BaseFunctionActivity) activity).finish();
                    } else if (activity != null) {
                        activity.finish();
                    }
                }
                // With no activity attached, the start goes through the application context, which
                // Android allows only with FLAG_ACTIVITY_NEW_TASK.
                if (activity != null) {
                    frag.startActivity(MainTabActivity.createIntent(frag.appContext));
                } else {
                    Intent intent = MainTabActivity.createIntent(frag.appContext);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    frag.appContext.startActivity(intent);
                }
                break;
            }
            case 14: {
                SongListRecommendFragment fragment = (SongListRecommendFragment) ((DispatchRunnable) target).target;
                fragment.getClass();
                // The list result goes to a DispatchCallback in mode 18 on the same fragment.
                ThumbnailRepository.instance.loadList(fragment.appContext, fragment.specialId, 1,
                        new DispatchCallback(fragment, 18));
                break;
            }
            case 15: {
                ((RemoconTopFragment) ((BackgroundJob) target).target).dismissDialog("Progress");
                break;
            }
            case 16: {
                ((PlusOneModeFragment) ((BackgroundJob) target).target).dismissDialog("Progress");
                break;
            }
            case 17: {
                DispatchCallback dispatch = (DispatchCallback) target;
                ((SummaryTask) dispatch.target).owner.dismissDialog("CreateFile");
                // Modes 17 and 18 do the same work; they differ only in the wrapper type the
                // SummaryTask arrives in.
                Toast.makeText(((SummaryTask) dispatch.target).owner.appContext, "保存しました", Toast.LENGTH_SHORT).show();
                break;
            }
            case 18: {
                CallbackWrapper wrapper = (CallbackWrapper) target;
                ((SummaryTask) wrapper.target).owner.dismissDialog("CreateFile");
                Toast.makeText(((SummaryTask) wrapper.target).owner.appContext, "保存しました", Toast.LENGTH_SHORT).show();
                break;
            }
            case 19: {
                ((SummaryTask) target).owner.pagerAdapter.notifyDataSetChanged();
                break;
            }
            case 20: {
                RoomManager manager = RoomManager.instance;
                // The icon shows only while connected: a selected user's own icon is used,
                // otherwise the guest drawable; both are made circular.
                if (manager.connected) {
                    ((TabTopBaseFragment) target).userIconView.setVisibility(View.VISIBLE);
                    RoomUser user = manager.selectedUser;
                    if (user == null) {
                        ((TabTopBaseFragment) target).userIconView.setImageBitmap(
                                BitmapUtils.makeCircular(BitmapFactory.decodeResource(
                                        ((TabTopBaseFragment) target).appContext.getResources(),
                                        R.drawable.icon_nx_guest)));
                    } else {
                        ((TabTopBaseFragment) target).userIconView.setImageBitmap(
                                BitmapUtils.makeCircular(user.icon));
                    }
                } else {
                    ((TabTopBaseFragment) target).userIconView.setVisibility(View.GONE);
                    ((TabTopBaseFragment) target).userIconView.setImageDrawable(null);
                }
                ((TabTopBaseFragment) target).getClass();
                ((TabTopBaseFragment) target).mailCountView.getBackground().setLevel(0);
                break;
            }
            case 21: {
                TableObserver obs = (TableObserver) target;
                VelreRaDataProvider provider = VelreRaDataProvider.instance;
                // Mode 21 reads cached videos with kind 1 for this observer's table; modes 22 and
                // 23 use kinds 0 and 2 for the owner adapter.
                obs.tracker.setItems(provider.getCachedVideos(1, obs.tableName));
                break;
            }
            case 22: {
                ResultObserver obs = (ResultObserver) target;
                VelreRaDataProvider provider = VelreRaDataProvider.instance;
                // The ActionTask's argument must be a String, as it is cast here.
                obs.owner.setItems(provider.getCachedVideos(0, (String) ((ActionTask) obs.target).argument));
                break;
            }
            case 23: {
                ResultObserver obs = (ResultObserver) target;
                VelreRaDataProvider provider = VelreRaDataProvider.instance;
                obs.owner.setItems(provider.getCachedVideos(2, null));
                break;
            }
            case 24: {
                VelreRaPreviewFragment fragment = (VelreRaPreviewFragment) target;
                BitmapUtils.animateView(fragment.appContext, fragment.playPauseButton,
                        R.anim.alpha_anim_invisible_1000ms, new AnimationCallback(this, 1));
                break;
            }
            case 25: {
                ((VoiceEffectFragment) ((BackgroundJob) target).target).dismissDialog("Progress");
                break;
            }
            case 26: {
                // Refresh of a Room invalidation tracker: the tables marked invalidated since the
                // last run are collected (under the database's close lock, skipped while a
                // transaction is open) and their observers notified.
                ((androidx.room.InvalidationTracker) target).refreshVersionsAsync();
                break;
            }
            case 27: {
                // A constraint-tracking worker: the delegate named in its input data is created,
                // its constraints checked and the delegate started, or failure / retry reported.
                ConstraintTrackingWorker tracker = (ConstraintTrackingWorker) target;
                Object className = tracker.getInputData().getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                String className2 = (className instanceof String) ? (String) className : null;
                // A null from the cast above and an empty string both count as no class name.
                if (TextUtils.isEmpty(className2)) {
                    Log.e("ConstraintTrkngWrkr", "No worker to delegate to.");
                    // The work fails, as the worker's own setFutureFailed does; its future is
                    // package-private in work-runtime, so it is set reflectively.
                    try {
                        ((androidx.work.impl.utils.futures.SettableFuture) songdetail.SelectionRunnable.workerField(tracker, "mFuture"))
                                .set(androidx.work.ListenableWorker.Result.failure());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    tracker.startWork();
                }
                break;
            }
            case 28: {
                ((PreferenceChangeListener) target).tabFragment.updateNewBadge();
                break;
            }
            default: {
                Object lock = SyncController.lock;
                ((SyncController) target).setActive(false);
                break;
            }
        }
    }
}
