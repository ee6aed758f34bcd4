/*
 * Counts the started activities that share the main tab activity's task, and acts when that count
 * rises to one or falls to zero. When the count falls to zero, it stores the stop time in shared
 * preferences, queues a log upload, and may queue a guest session extend job. When the count rises
 * to one, it reads that stored time. If more than an hour has passed, it starts a background task
 * and a server status request; otherwise it may request a guest session extend. It then clears the
 * stored time. The state it shares with the application object is its mode field, which holds the
 * task id, and its pendingItems collection.
 */
package app.media2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.api.AppMode;
import app.api.RoomManager;
import app.background.SessionStore;
import app.di.AppDependencies;
import app.push.AppTaskHandler;
import app.task.TaskRunnable;
import trackers.MovieViewModel;



import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.UserDataRepository;
import jp.co.renbezo.spnavi.architecture.work.GuestSessionExtendWorker;
import jp.co.renbezo.spnavi.architecture.work.LogWorker;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The application whose mode and pendingItems fields this tracker reads and writes.
     */
    public final SpnaviApplication app;

    public ActivityTracker(SpnaviApplication app) {
        this.app = app;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.logVerbose("ActivityLifecycleCallbacks", "onActivityCreated:" + activity);
        }
        if (activity instanceof MainTabActivity) {
            // Records the main tab activity's task id, so that the start and stop events below
            // count only activities in that task.
            app.mode = activity.getTaskId();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.logVerbose("ActivityLifecycleCallbacks", "onActivityDestroyed:" + activity);
        }
        if (activity instanceof MainTabActivity) {
            // Setting -1 marks that there is no main task any more.
            app.mode = -1;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.logVerbose("ActivityLifecycleCallbacks", "onActivityPaused:" + activity);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.logVerbose("ActivityLifecycleCallbacks", "onActivityResumed:" + activity);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.logVerbose("ActivityLifecycleCallbacks", "onActivitySaveInstanceState:" + activity);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.logVerbose("ActivityLifecycleCallbacks", "onActivityStarted:" + activity);
        }
        if (activity instanceof MainTabActivity) {
            app.getClass();
        }
        // Activities in other tasks are ignored, which keeps the count limited to the main task.
        if (app.mode != activity.getTaskId()) {
            return;
        }
        app.pendingItems.add(activity);
        // Only the first started activity, the transition from background to foreground, runs the
        // checks below.
        if (1 == app.pendingItems.size()) {
            // The stored value is -1 when no stop has been recorded since the last foreground
            // entry, so the test below then fails.
            long lastConnection = app.getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE)
                    .getLong("jp.co.renbezo.spnavi.lastautosearch,time", -1L);
            long now = System.currentTimeMillis();
            boolean connect = false;
            // more than an hour since the last activity was stopped
            if (lastConnection > 0 && now - lastConnection > 3600000) {
                connect = true;
            }
            if (connect) {
                MachineInfo machine = SpnaviApplication.repositories.getAuthRepository().getMachineInfo();
                String url = "";
                if (machine != null) {
                    url = machine.serialNumber;
                }
                // The background task runs only when machine info exists and has a non-empty
                // serial number.
                if (!url.isEmpty()) {
                    Thread thread = new Thread(new TaskRunnable(this, url));
                    thread.start();
                }
                MovieViewModel movie = new MovieViewModel(SpnaviApplication.repositories);
                // observeForever attaches the handler with no lifecycle owner, so it gets the
                // status result even after this callback returns.
                movie.requestServerStatus().observeForever(new ServerRequestHandler(this, 0));
            } else {
                AppDependencies repositories = SpnaviApplication.repositories;
                SessionStore store = repositories.getAuthRepository();
                repositories.getUserDataRepository();
                repositories.getApiRepository();
                HandlerThreadPool.getHandler("Network");
                AppTaskHandler task = new AppTaskHandler(SpnaviApplication.repositories, 10);
                // signed-in session without user data, in normal mode
                if (store.getMachineInfo() != null && ((UserDataRepository) task.second).loadUserData() == null &&
                        RoomManager.instance.getMode(app) == AppMode.Normal) {
                    jp.co.renbezo.spnavi.architecture.work.GuestSessionExtendWorker.requestExtend(app, 0L);
                }
            }
            SharedPreferences pref = app.getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Resets the stored time to -1 so the next check measures only from a fresh stop;
            // commit writes it synchronously.
            editor.putLong("jp.co.renbezo.spnavi.lastautosearch,time", -1L);
            editor.commit();
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.logVerbose("ActivityLifecycleCallbacks", "onActivityStopped:" + activity);
        }
        if (activity instanceof MainTabActivity) {
            app.getClass();
        }
        if (app.mode != activity.getTaskId()) {
            return;
        }
        app.pendingItems.remove(activity);
        // Runs once all counted activities in the main task have stopped.
        if (app.pendingItems.size() == 0) {
            long now = System.currentTimeMillis();
            SharedPreferences pref = app.getApplicationContext().getSharedPreferences("KyoValues", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // This time is what onActivityStarted compares against the one-hour limit.
            editor.putLong("jp.co.renbezo.spnavi.lastautosearch,time", now);
            editor.commit();

            androidx.work.Constraints.Builder triggers = new androidx.work.Constraints.Builder();
            androidx.work.Constraints.Builder constraints = triggers;
            constraints.setRequiredNetworkType(androidx.work.NetworkType.NOT_REQUIRED);
            new HashSet<>();
            constraints.setRequiresCharging(false);
            constraints.setRequiresDeviceIdle(false);
            // This second network setting replaces the NOT_REQUIRED one above, so the log work
            // waits for a connected network.
            constraints.setRequiredNetworkType(androidx.work.NetworkType.CONNECTED);
            constraints.setRequiresBatteryNotLow(false);
            constraints.setRequiresStorageNotLow(false);
            // ログ送信
            androidx.work.OneTimeWorkRequest.Builder logBuilder = new androidx.work.OneTimeWorkRequest.Builder(LogWorker.class);
            logBuilder.setConstraints(constraints.build());
            androidx.work.OneTimeWorkRequest log = logBuilder.build();
            androidx.work.WorkManager.getInstance(app.getApplicationContext()).enqueue(log);
            AppDependencies repositories = SpnaviApplication.repositories;
            SessionStore store = repositories.getAuthRepository();
            repositories.getUserDataRepository();
            repositories.getApiRepository();
            HandlerThreadPool.getHandler("Network");
            AppTaskHandler task = new AppTaskHandler(SpnaviApplication.repositories, 10);
            // Uses the same condition as the foreground branch of onActivityStarted, so the extend
            // job is queued in the same case that requests an extend there.
            if (store.getMachineInfo() != null && ((UserDataRepository) task.second).loadUserData() == null &&
                    RoomManager.instance.getMode(app) == AppMode.Normal) {
                AndroidUtil.logVerbose("GuestSessionExtendWorker", "pause request");
                // 延長処理一時停止
                androidx.work.Constraints.Builder triggers2 = new androidx.work.Constraints.Builder();
                androidx.work.Constraints.Builder constraints2 = triggers2;
                constraints2.setRequiredNetworkType(androidx.work.NetworkType.NOT_REQUIRED);
                new HashSet<>();
                constraints2.setRequiresCharging(false);
                constraints2.setRequiresDeviceIdle(false);
                // As in the log constraints, CONNECTED is the network setting that takes effect.
                constraints2.setRequiredNetworkType(androidx.work.NetworkType.CONNECTED);
                constraints2.setRequiresBatteryNotLow(false);
                constraints2.setRequiresStorageNotLow(false);
                androidx.work.OneTimeWorkRequest.Builder workBuilder = new androidx.work.OneTimeWorkRequest.Builder(GuestSessionExtendWorker.class);
                workBuilder.setConstraints(constraints2.build());
                workBuilder.addTag("GuestSessionExtend");
                androidx.work.OneTimeWorkRequest work = workBuilder.build();
                androidx.work.WorkManager manager = androidx.work.WorkManager.getInstance(app);
                List<androidx.work.OneTimeWorkRequest> list = Collections.singletonList(work);
                // REPLACE cancels any existing work under this unique name before enqueuing, so
                // repeated trips to the background leave at most one queued extend job.
                manager.enqueueUniqueWork("GuestSessionExtend", androidx.work.ExistingWorkPolicy.REPLACE, list);
            }
        }
    }
}
