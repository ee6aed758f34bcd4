package app.media;

/**
 * The clip of one media source, fixed from its builder.
 */
public final class ConfigHolder {
    public final long startUs;
    public final long endUs;

    public ConfigHolder(MediaItemBuilder builder) {
        this.startUs = builder.startUs;
        this.endUs = builder.endUs;
    }
}
