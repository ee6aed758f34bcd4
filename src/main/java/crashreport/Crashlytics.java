package crashreport;

import java.util.Date;

import android.util.Log;

import app.media2.AndroidUtil;

public final class Crashlytics {
    public final Object core;

    public Crashlytics(Object core) {
        this.core = core;
    }

    private static final Crashlytics INSTANCE = new Crashlytics(null);

    /**
     * No Crashlytics SDK is in the build (the registry serves none) and no Firebase component
     * registers one: the app's instance records non-fatal exceptions in the app log.
     */
    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public final void recordException(Exception paramException) {
        // Thread and time are captured on the caller, so they describe where the exception was
        // recorded. Without the Crashlytics SDK (no session files to write), the non-fatal event
        // goes to the app log.
        Thread localThread = Thread.currentThread();
        Date localDate = new Date();
        AndroidUtil.logError("FirebaseCrashlytics", "non-fatal exception at " + localDate + " on thread "
                + localThread.getName() + ": " + Log.getStackTraceString(paramException));
    }
}
