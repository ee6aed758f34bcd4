/*
 * Callback that delivers a bitmap paired with a string key.
 */
package app.media2;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(String key, Bitmap bitmap);
}
