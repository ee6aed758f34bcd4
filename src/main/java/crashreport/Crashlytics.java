package crashreport;

import java.util.Date;

import android.util.Log;

import com.google.firebase.FirebaseApp;

import app.media2.AndroidUtil;

public final class Crashlytics {
    public final Object core;

    public Crashlytics(Object core) {
        this.core = core;
    }

    /**
     * Throws NullPointerException rather than returning null when the component is not registered.
     */
    public static Crashlytics getInstance() {
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        Crashlytics crashlytics = (Crashlytics) firebaseApp.get(Crashlytics.class);
        if (crashlytics == null) {
            throw new NullPointerException("FirebaseCrashlytics component is not present.");
        }
        return crashlytics;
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
