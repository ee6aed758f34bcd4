package adapters;

/**
 * Holder used by the task scheduler: delegate is either the executor the scheduler's runners go to
 * (TaskScheduler.backend) or, as a Runnable here, the start-up work run under an EventStore guard.
 */
public final class CollaboErrorAdapter implements Runnable {
    public final Object delegate;

    public CollaboErrorAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        if (delegate instanceof Runnable) {
            ((Runnable) delegate).run();
        }
    }
}
