/*
 * Bitmap callback whose handler does nothing, discarding each URL and bitmap it receives.
 */
package app.ui;

import android.graphics.Bitmap;

import app.media2.BitmapCallback;

public final class EmptyBitmapListener implements BitmapCallback {
    @Override
    public final void onBitmapReady(String imageUrl, Bitmap bitmap) {}
}
