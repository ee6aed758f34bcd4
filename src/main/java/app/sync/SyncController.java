package app.sync;

/**
 * An on/off switch for a background sync, shared between threads: lock guards the state, and a
 * task posted to stop the sync (BackgroundTask's default kind) turns it off.
 */
public final class SyncController {
    public static final Object lock = new Object();

    public boolean active;

    public void setActive(boolean active) {
        synchronized (lock) {
            this.active = active;
        }
    }
}
