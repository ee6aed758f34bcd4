package statesource;

/**
 * Where a worker's current state is read from (DispatchRunnable2 kind 21 passes it on to a sink).
 */
public final class WorkerStateSource {
    /** Gives the state at the moment it is asked. */
    public interface Provider {
        Object current();
    }

    public final Provider provider;

    public WorkerStateSource(Provider provider) {
        this.provider = provider;
    }
}
