package tasks;

/**
 * One unit of work for a TaskScheduler: its name, the queue it belongs to and what it runs.
 */
public final class ScheduledTask {
    public final String name;
    public final TaskGroup queue;
    public final Runnable body;

    public ScheduledTask(String name, TaskGroup queue, Runnable body) {
        this.name = name;
        this.queue = queue;
        this.body = body;
    }
}
