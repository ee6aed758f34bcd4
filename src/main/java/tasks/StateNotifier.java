package tasks;

import java.util.List;

import controllers.ConstraintListener;
import trackers.ConstraintTracker;

/**
 * Posted by ConstraintTracker.setState on its task executor: hands the tracker's current state to
 * each listener of the snapshot taken when the state changed. kind and flag identify the posting
 * site.
 */
public final class StateNotifier implements Runnable {
    public final ConstraintTracker tracker;
    public final List listeners;
    public final int kind;
    public final boolean flag;

    public StateNotifier(ConstraintTracker tracker, List listeners, int kind, boolean flag) {
        this.tracker = tracker;
        this.listeners = listeners;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        Object state = tracker.state;
        for (Object listener : listeners) {
            ((ConstraintListener) listener).onConstraintChanged(state);
        }
    }
}
