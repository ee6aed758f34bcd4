package app.media;

/**
 * One media item to read: its id, clip, source, extractor options, descriptive data and retry
 * policy.
 */
public final class MediaSourceBundle {
    public final String mediaId;
    public final ConfigHolder clip;
    public final UriMediaSource source;
    public final ExtractorHolder extractors;
    public final MediaSourceDefaults metadata;
    public final LoadPolicy loadPolicy;

    public MediaSourceBundle(String mediaId, ConfigHolder clip, UriMediaSource source, ExtractorHolder extractors,
            MediaSourceDefaults metadata, LoadPolicy loadPolicy) {
        this.mediaId = mediaId;
        this.clip = clip;
        this.source = source;
        this.extractors = extractors;
        this.metadata = metadata;
        this.loadPolicy = loadPolicy;
    }
}
