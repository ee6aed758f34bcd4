/*
 * Decodes the file named by path on a background thread, passing 0 for both sample bounds.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.loader.content.AsyncTaskLoader;

public final class PathBitmapLoader extends AsyncTaskLoader<Bitmap> {

    /**
     * Must be set before the load starts, because it is read on the background thread.
     */
    public String path;

    public PathBitmapLoader(Context context) {
        super(context);
    }

    @Override
    public final Bitmap loadInBackground() {
        getContext();
        return BitmapUtils.decodeSampledBitmapFromFile(0, 0, path);
    }
}
