/*
 * Callback that receives a key and the bitmap loaded for that key.
 */
package app.media2;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onBitmapLoaded(String key, Bitmap bitmap);
}
