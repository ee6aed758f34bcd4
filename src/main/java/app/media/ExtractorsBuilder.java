package app.media;

/**
 * Options for reading a container file: whether the source may be read from several threads and
 * whether to seek with a constant bitrate when the file has no index.
 */
public final class ExtractorsBuilder {
    public boolean constantBitrateSeeking;
}
