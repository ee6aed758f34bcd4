package app.solreza;

import scheduling.ScheduleInitializer;

/**
 * Runnable handed to the event store's guard (EventStore.runGuarded) by the event scheduler's
 * start-up step: running it runs that step's work. delegate is the executor of a task
 * scheduler's backend when it serves as one (TaskScheduler.backend).
 */
public final class CollaboErrorAdapter implements Runnable {
    public final Object owner;
    public Object delegate;

    public CollaboErrorAdapter(ScheduleInitializer initializer) {
        this.owner = initializer;
    }

    @Override
    public void run() {
        ((ScheduleInitializer) owner).run();
    }
}
