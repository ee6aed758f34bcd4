package app.gallery;

import android.content.Context;

/**
 * Access to the phone's image gallery (MediaStore): holds the application context whose content
 * resolver the bucket and image queries run on.
 */
public final class GalleryRepository {
    public final Context context;

    public GalleryRepository(Context context) {
        this.context = context.getApplicationContext();
    }
}
