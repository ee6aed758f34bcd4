package media;

/** A media track's format as reported to the format listeners. */
public final class TrackFormat {
    public final String mimeType;
    public final int width;
    public final int height;

    public TrackFormat(String mimeType, int width, int height) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }
}
