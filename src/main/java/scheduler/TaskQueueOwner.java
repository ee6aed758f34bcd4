package scheduler;

/**
 * Owner of a queue of tasks that a worker drains in batches (SelectionRunnable kind 22). After a
 * batch the worker asks needsDispatch(); when true it hands itself back through schedule(queue,
 * worker) so other work can run first, instead of keeping the thread.
 */
public interface TaskQueueOwner {
    boolean needsDispatch();

    void schedule(Object queue, Runnable worker);
}
