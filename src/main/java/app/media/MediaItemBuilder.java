package app.media;

/**
 * The clip of a media item: the part from start to end, in microseconds. An end of Long.MIN_VALUE
 * means the end of the media.
 */
public final class MediaItemBuilder {
    public long startUs;
    public long endUs = Long.MIN_VALUE;

    public MediaItemBuilder setStart(long startUs) {
        if (startUs < 0) {
            throw new IllegalArgumentException("start");
        }
        this.startUs = startUs;
        return this;
    }

    public MediaItemBuilder setEnd(long endUs) {
        if (endUs != Long.MIN_VALUE && endUs < 0) {
            throw new IllegalArgumentException("end");
        }
        this.endUs = endUs;
        return this;
    }
}
