package session;

import android.content.Context;

import androidx.work.WorkManager;

/**
 * Stops the guest-session extension: clear() cancels the periodic "GuestSessionExtend" work that
 * GuestSessionExtendWorker.requestExtend enqueued, so no further extension attempt runs.
 */
public final class SessionClearer {
    public static final String UNIQUE_WORK_NAME = "GuestSessionExtend";

    public final Context context;

    private SessionClearer(Context context) {
        this.context = context;
    }

    public static SessionClearer getInstance(Context context) {
        return new SessionClearer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public void clear() {
        WorkManager.getInstance(context).cancelUniqueWork(UNIQUE_WORK_NAME);
    }
}
