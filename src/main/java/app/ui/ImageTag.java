package app.ui;

/**
 * A video on the phone, as listed for sending: its media id (videoId; key is the same id as the
 * Long its row's icon is tagged with), length in ms, file path, resolution text, MIME type, width
 * and height.
 */
public final class ImageTag {
    public final long id;
    public final long videoId;
    public final Long key;
    public final long duration;
    public final String path;
    public final String resolution;
    public final String mime;
    public final String width;
    public final String height;

    public ImageTag(long id, long duration, String path, String resolution, String mime, String width, String height) {
        this.id = id;
        this.videoId = id;
        this.key = Long.valueOf(id);
        this.duration = duration;
        this.path = path;
        this.resolution = resolution;
        this.mime = mime;
        this.width = width;
        this.height = height;
    }
}
