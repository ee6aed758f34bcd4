/*
 * Feeds a ConstraintTracker from broadcasts: startTracking registers one MultiEventReceiver with
 * the subclass's filter on the application context, and stopTracking unregisters that same
 * receiver. Subclasses supply the filter and handle intents in onReceive.
 */
package trackers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.dialog.MultiEventReceiver;
import app.dialog2.AuthCredentialHolder;

import androidx.work.Logger;

public abstract class BroadcastConstraintTracker extends ConstraintTracker {
    public static final String TAG = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr");
    /**
     * A single instance is kept for the tracker's lifetime, because unregisterReceiver must
     * receive the exact object that was registered.
     */
    public final MultiEventReceiver receiver = new MultiEventReceiver(this, 3);

    public BroadcastConstraintTracker(Context context, AuthCredentialHolder taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    public final void startTracking() {
        Logger logger = Logger.get();
        String message = getClass().getSimpleName().concat(": registering receiver");
        Throwable[] throwables = new Throwable[0];
        logger.debug(TAG, message, throwables);
        IntentFilter filter = getIntentFilter();
        appContext.registerReceiver(receiver, filter);
    }

    @Override
    public final void stopTracking() {
        Logger logger = Logger.get();
        String message = getClass().getSimpleName().concat(": unregistering receiver");
        Throwable[] throwables = new Throwable[0];
        logger.debug(TAG, message, throwables);
        MultiEventReceiver receiver = this.receiver;
        // Android throws IllegalArgumentException if this receiver is not currently registered, so
        // stop must follow a start.
        appContext.unregisterReceiver(receiver);
    }

    public abstract IntentFilter getIntentFilter();

    public abstract void onReceive(Intent intent);
}
