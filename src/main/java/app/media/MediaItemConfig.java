package app.media;

/**
 * A fixed clip setting taken from a MediaItemBuilder; toBuilder gives a new builder with the same
 * values.
 */
public final class MediaItemConfig {
    public final long startUs;
    public final long endUs;

    public MediaItemConfig(MediaItemBuilder builder) {
        this.startUs = builder.startUs;
        this.endUs = builder.endUs;
    }

    public MediaItemBuilder toBuilder() {
        MediaItemBuilder builder = new MediaItemBuilder();
        builder.startUs = startUs;
        builder.endUs = endUs;
        return builder;
    }
}
