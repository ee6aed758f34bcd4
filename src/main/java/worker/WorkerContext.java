package worker;

import androidx.work.ForegroundUpdater;

/**
 * What a worker's foreground request needs from WorkManager: the state store, to check the work
 * is still running, and the foreground updater that records the info.
 */
public final class WorkerContext {
    /** Gives a work id's state code: 0 = unknown, terminal codes end the work. */
    public interface StateStore {
        int getStateCode(String workId);
    }

    public final StateStore stateStore;
    public final ForegroundUpdater foregroundUpdater;

    public WorkerContext(StateStore stateStore, ForegroundUpdater foregroundUpdater) {
        this.stateStore = stateStore;
        this.foregroundUpdater = foregroundUpdater;
    }
}
