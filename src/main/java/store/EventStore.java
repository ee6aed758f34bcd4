package store;

import android.util.Log;

/**
 * Runs scheduler work so that a failure is logged instead of ending the calling thread.
 */
public final class EventStore {
    public final String name;

    public EventStore(String name) {
        this.name = name;
    }

    public void runGuarded(Runnable work) {
        try {
            work.run();
        } catch (RuntimeException e) {
            Log.e(name, "Scheduled work failed", e);
        }
    }
}
