/*
 * Keeps a tracked state value and a set of listeners, both guarded by one lock. Removing the last
 * listener stops tracking. setState ignores values equal to the current state; otherwise it stores
 * the new value and hands a snapshot of the listeners to the executor held by taskExecutor.
 * Subclasses read the state and decide how tracking starts and stops.
 */
package trackers;

import android.content.Context;

import app.dialog2.AuthCredentialHolder;

import controllers.ConstraintListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import androidx.work.Logger;

import tasks.StateNotifier;

import threading.DispatchingExecutor;

public abstract class ConstraintTracker {
    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    public Object state;
    public final Object lock = new Object();
    /**
     * Insertion-ordered with no duplicates, so each listener is notified once, in the order it was
     * added.
     */
    public final LinkedHashSet listeners = new LinkedHashSet<>();
    public final Context appContext;
    public final AuthCredentialHolder taskExecutor;

    public ConstraintTracker(Context context, AuthCredentialHolder taskExecutor) {
        // Keeping the application context prevents the tracker from holding on to a shorter-lived
        // context.
        appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract Object readState();

    public final void removeListener(ConstraintListener listener) {
        synchronized (lock) {
            // Stops only when a removal actually empties the set. Removing a listener that was
            // never added changes nothing.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public final void setState(Object newState) {
        synchronized (lock) {
            Object current = this.state;
            // Identity covers null to null, and equals covers equal values, so no notification
            // goes out unless the state really changed.
            if (current == newState || current != null && current.equals(newState)) {
                return;
            }
            this.state = newState;
            // A copy, so listeners added or removed after this point do not affect the dispatch
            // already queued.
            ArrayList list = new ArrayList<>(listeners);
            // Notifies a snapshot of the listeners on the executor
            ((DispatchingExecutor) taskExecutor.executor).execute(new StateNotifier(this, list, 18, false));
        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();
}
