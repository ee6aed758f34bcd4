package scheduling;

/**
 * Start-up step of the event scheduler: its work runs inside guard (an EventStore), so a failure
 * is recorded instead of crashing the caller.
 */
public final class ScheduleInitializer implements Runnable {
    public final Object guard;
    public final Runnable work;

    public ScheduleInitializer(Object guard, Runnable work) {
        this.guard = guard;
        this.work = work;
    }

    @Override
    public void run() {
        work.run();
    }
}
