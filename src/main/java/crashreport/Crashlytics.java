package crashreport;

import app.background.RunnableAdapter;

import java.util.Date;

import p5.f_2;

import app.push.AppTaskHandler;

import app.task.TaskRunnable;

import y5.r_2;
import y5.t_2;

public final class Crashlytics {
    public final t_2 core;

    public Crashlytics(t_2 core) {
        this.core = core;
    }

    /**
     * Throws NullPointerException rather than returning null when the component is not registered.
     */
    public static Crashlytics getInstance() {
        f_2 firebaseApp = f_2.c();
        Crashlytics crashlytics = (Crashlytics) firebaseApp.b(Crashlytics.class);
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        return crashlytics;
    }

    public final void recordException(Exception paramException) {
        r_2 localSessionFileManager = this.core.e;
        // Thread and time are captured on the caller before the hand-off, so they describe where
        // the exception was recorded.
        Thread localThread = Thread.currentThread();
        localSessionFileManager.getClass();
        Date localDate = new Date();

        TaskRunnable local1 = new TaskRunnable(localSessionFileManager, localDate, paramException, localThread, 8, false);
        AppTaskHandler app = localSessionFileManager.f;
        app.getClass();
        app.runAndChain(new RunnableAdapter(local1, 2));
    }
}
