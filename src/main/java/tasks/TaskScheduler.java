package tasks;

import java.util.ArrayDeque;
import java.util.logging.Logger;

import app.solreza.CollaboErrorAdapter;
import app.support.TaskDispatcher;

/**
 * Runs scheduled tasks on the backend's thread pool: schedule() queues a task and hands the pool
 * a runner (TaskDispatcher kind 3) that takes tasks until the queue is empty.
 */
public final class TaskScheduler {
    public static final Logger logger = Logger.getLogger(TaskScheduler.class.getName());

    /** Its delegate is the ThreadPoolExecutor the runners go to. */
    public final CollaboErrorAdapter backend;
    public final ArrayDeque<ScheduledTask> ready = new ArrayDeque<>();

    public TaskScheduler(CollaboErrorAdapter backend) {
        this.backend = backend;
    }

    public final void schedule(ScheduledTask task) {
        synchronized (this) {
            ready.add(task);
        }
        ((java.util.concurrent.Executor) backend.delegate).execute(new TaskDispatcher(this, 3));
    }

    /** The next task, or null when none is waiting. Called with this scheduler's lock held. */
    public final ScheduledTask awaitNext() {
        return ready.poll();
    }

    public static void runTask(TaskScheduler runner, ScheduledTask task) {
        Thread current = Thread.currentThread();
        String oldName = current.getName();
        current.setName(task.name);
        try {
            task.body.run();
        } finally {
            current.setName(oldName);
        }
    }
}
