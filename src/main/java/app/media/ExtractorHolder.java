package app.media;

/**
 * The extractor options fixed for one media source.
 */
public final class ExtractorHolder {
    public final boolean constantBitrateSeeking;

    public ExtractorHolder(ExtractorsBuilder builder) {
        this.constantBitrateSeeking = builder.constantBitrateSeeking;
    }
}
