package app.media;

/**
 * How often a failed read of the source is retried before the load fails.
 */
public final class LoadPolicy {
    public static final LoadPolicy DEFAULT = new LoadPolicy(3);

    public final int minRetryCount;

    public LoadPolicy(int minRetryCount) {
        this.minRetryCount = minRetryCount;
    }
}
