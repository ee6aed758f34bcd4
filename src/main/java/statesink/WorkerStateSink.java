package statesink;

/**
 * Receives a worker's state each time it is pushed (DispatchRunnable2 kind 21).
 */
public interface WorkerStateSink {
    void update(Object state);
}
