package app.push;

import android.net.Uri;

/**
 * One photo chosen to be sent to the karaoke screen: the URI it was picked from, the URI its
 * image is read from (the same content URI when picked from the gallery) and the editing state
 * of the photo screen (its placement matrix), null until the photo is shown.
 */
public final class PhotoEntry {
    public final Uri sourceUri;
    public final Uri uri;
    public Object state;

    public PhotoEntry(Uri sourceUri, Uri uri) {
        this.sourceUri = sourceUri;
        this.uri = uri;
    }
}
