package app.velrera;

/**
 * One stream format of a video as the player answer lists it: the format tag (itag, "22" = 720p
 * mp4, "18" = 360p mp4), the stream url (may carry its signature) and the frame size as text.
 */
public final class VideoFormat {
    public final String itag;
    public final String url;
    public final String width;
    public final String height;

    public VideoFormat(String itag, String url, String width, String height) {
        this.itag = itag;
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
