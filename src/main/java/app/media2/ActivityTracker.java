package app.media2;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.api.AppMode;
import app.api.RoomManager;
import app.background.SessionStore;
import app.di.AppDependencies;
import app.push.AppTaskHandler;
import app.task.TaskRunnable;
import trackers.MovieViewModel;

import i3.c_2;
import i3.e_2;
import i3.s_2;
import i3.t_2;

import j3.l_2;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import jp.co.renbezo.spnavi.architecture.data.repository.MachineInfo;
import jp.co.renbezo.spnavi.architecture.data.repository.UserDataRepository;
import jp.co.renbezo.spnavi.architecture.work.GuestSessionExtendWorker;
import jp.co.renbezo.spnavi.architecture.work.LogWorker;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * Counts the started activities in the same task as MainTabActivity. The first start after all
 * were stopped checks how long the app was away. The last stop records the time and builds
 * LogWorker and GuestSessionExtendWorker requests.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public final SpnaviApplication app;

    public ActivityTracker(SpnaviApplication app) {
        this.app = app;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.log("ActivityLifecycleCallbacks", "onActivityCreated:" + activity);
        }
        if (activity instanceof MainTabActivity) {
            // Only activities whose task id equals this value are counted in onActivityStarted and
            // onActivityStopped.
            app.mode = activity.getTaskId();
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.log("ActivityLifecycleCallbacks", "onActivityDestroyed:" + activity);
        }
        if (activity instanceof MainTabActivity) {
            // Clears the tracked task once MainTabActivity is gone.
            app.mode = -1;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.log("ActivityLifecycleCallbacks", "onActivityPaused:" + activity);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.log("ActivityLifecycleCallbacks", "onActivityResumed:" + activity);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.log("ActivityLifecycleCallbacks", "onActivitySaveInstanceState:" + activity);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.log("ActivityLifecycleCallbacks", "onActivityStarted:" + activity);
        }
        if (activity instanceof MainTabActivity) {
            app.getClass();
        }
        // Activities from other tasks are ignored, so pendingItems only holds this task's
        // activities.
        if (app.mode != activity.getTaskId()) {
            return;
        }
        app.pendingItems.add(activity);
        // Only the move from zero to one started activity runs this block.
        if (1 == app.pendingItems.size()) {
            // The value is -1 when nothing has been stored or after the reset below, and the check
            // that follows skips both cases.
            long lastConnection = app.getApplicationContext().getSharedPreferences("KyoValues", 0)
                    .getLong("jp.co.renbezo.spnavi.lastautosearch,time", -1L);
            long now = System.currentTimeMillis();
            boolean connect = false;
            // more than an hour since the last activity was stopped
            if (lastConnection > 0 && now - lastConnection > 3600000) {
                connect = true;
            }
            if (connect) {
                MachineInfo machine = SpnaviApplication.repositories.getAuthRepository().getMachineInfo();
                // A missing MachineInfo or an empty serial number skips the thread, but the server
                // status request still runs.
                String url = "";
                if (machine != null) {
                    url = machine.serialNumber;
                }
                if (!url.isEmpty()) {
                    Thread thread = new Thread(new TaskRunnable(this, url));
                    thread.start();
                }
                MovieViewModel movie = new MovieViewModel(SpnaviApplication.repositories);
                movie.requestServerStatus().e(new ServerRequestHandler(this, 0));
            } else {
                AppDependencies repositories = SpnaviApplication.repositories;
                SessionStore store = repositories.getAuthRepository();
                repositories.getUserDataRepository();
                repositories.getApiRepository();
                Loggers.get("Network");
                AppTaskHandler task = new AppTaskHandler(SpnaviApplication.repositories, 10);
                // signed-in session without user data, in normal mode
                if (store.getMachineInfo() != null && ((UserDataRepository) task.second).loadUserData() == null &&
                        RoomManager.instance.getMode(app) == AppMode.Normal) {
                    android.support.v4.media.session.a_2.u(app, 0L);
                }
            }
            // Reset to -1 after the first start, so a start without an intervening stop never
            // reuses the old timestamp. commit writes it synchronously.
            SharedPreferences pref = app.getApplicationContext().getSharedPreferences("KyoValues", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("jp.co.renbezo.spnavi.lastautosearch,time", -1L);
            editor.commit();
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (SpnaviApplication.debuggable) {
            AndroidUtil.log("ActivityLifecycleCallbacks", "onActivityStopped:" + activity);
        }
        if (activity instanceof MainTabActivity) {
            app.getClass();
        }
        if (app.mode != activity.getTaskId()) {
            return;
        }
        // Removing an activity that was never added leaves the set unchanged.
        app.pendingItems.remove(activity);
        // The last started activity of the task has stopped.
        if (app.pendingItems.size() == 0) {
            long now = System.currentTimeMillis();
            SharedPreferences pref = app.getApplicationContext().getSharedPreferences("KyoValues", 0);
            SharedPreferences.Editor editor = pref.edit();
            // Read back by onActivityStarted to measure the time spent away.
            editor.putLong("jp.co.renbezo.spnavi.lastautosearch,time", now);
            editor.commit();

            e_2 triggers = new e_2();
            c_2 constraints = new c_2(0);
            constraints.a = 1;
            constraints.f = -1L;
            constraints.g = -1L;
            new HashSet<>();
            constraints.b = false;
            constraints.c = false;
            // a is set twice and f and g are set twice. The values that remain are a = 2 and f = g
            // = -1.
            constraints.a = 2;
            constraints.d = false;
            constraints.e = false;
            constraints.h = triggers;
            constraints.f = -1L;
            constraints.g = -1L;
            // ログ送信
            s_2 logBuilder = new s_2(LogWorker.class, 0);
            logBuilder.b.j = constraints;
            t_2 log = (t_2) logBuilder.a();
            l_2.n(app.getApplicationContext()).e(log);
            AppDependencies repositories = SpnaviApplication.repositories;
            SessionStore store = repositories.getAuthRepository();
            repositories.getUserDataRepository();
            repositories.getApiRepository();
            Loggers.get("Network");
            AppTaskHandler task = new AppTaskHandler(SpnaviApplication.repositories, 10);
            // This is the same condition as in onActivityStarted. Here the request is only built
            // when the condition holds at the moment the task leaves the foreground.
            if (store.getMachineInfo() != null && ((UserDataRepository) task.second).loadUserData() == null &&
                    RoomManager.instance.getMode(app) == AppMode.Normal) {
                AndroidUtil.log("GuestSessionExtendWorker", "pause request");
                // 延長処理一時停止
                e_2 triggers2 = new e_2();
                c_2 constraints2 = new c_2(0);
                constraints2.a = 1;
                constraints2.f = -1L;
                constraints2.g = -1L;
                new HashSet<>();
                constraints2.b = false;
                constraints2.c = false;
                constraints2.a = 2;
                constraints2.d = false;
                constraints2.e = false;
                constraints2.h = triggers2;
                constraints2.f = -1L;
                constraints2.g = -1L;
                s_2 workBuilder = new s_2(GuestSessionExtendWorker.class, 0);
                workBuilder.b.j = constraints2;
                // Uses the same "GuestSessionExtend" string that is passed as the name on the last
                // line.
                workBuilder.c.add("GuestSessionExtend");
                t_2 work = (t_2) workBuilder.a();
                l_2 manager = l_2.n(app);
                List<t_2> list = Collections.singletonList(work);
                new j3.e_2(manager, "GuestSessionExtend", 1, list).v();
            }
        }
    }
}
