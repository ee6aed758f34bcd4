package app.media;

/**
 * Descriptive data of a media item (title and the like); NONE when the item carries none.
 */
public final class MediaSourceDefaults {
    public static final MediaSourceDefaults NONE = new MediaSourceDefaults(null);

    public final CharSequence title;

    public MediaSourceDefaults(CharSequence title) {
        this.title = title;
    }
}
