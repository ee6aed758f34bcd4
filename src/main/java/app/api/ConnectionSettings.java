package app.api;

/**
 * The video-transfer configuration fetched from the server, cached by VelreRaDataProvider for an
 * hour: the time it was fetched (timeoutMillis), whether video transfer (ver. 2) is enabled and
 * whether internet (YouTube) video is enabled (youtubeEnabled).
 */
public final class ConnectionSettings {
    public final long timeoutMillis;
    public final boolean enabled;
    public final boolean youtubeEnabled;

    public ConnectionSettings(long timeoutMillis, boolean enabled, boolean youtubeEnabled) {
        this.timeoutMillis = timeoutMillis;
        this.enabled = enabled;
        this.youtubeEnabled = youtubeEnabled;
    }
}
