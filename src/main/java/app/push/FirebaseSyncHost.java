package app.push;

import android.content.Context;

/**
 * A token sync waiting for connectivity: MultiEventReceiver (code 10) starts it once a network is
 * connected.
 */
public interface FirebaseSyncHost {
    Context getContext();

    /** Starts the background sync after delayMillis. */
    void sync(long delayMillis);
}
