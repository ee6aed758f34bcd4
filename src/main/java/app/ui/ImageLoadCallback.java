/*
 * Puts a loaded bitmap into the given ImageView when loading completes, with the int mode deciding
 * whether a missing bitmap is replaced by a placeholder.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.media2.BitmapCallback;
import jp.co.renbezo.spnavi.R;

public final class ImageLoadCallback implements BitmapCallback {
    public final int mode;
    public final ImageView imageView;

    public ImageLoadCallback(ImageView imageView, int mode) {
        this.mode = mode;
        this.imageView = imageView;
    }


    /**
     * イメージ取得完了ハンドラー
     */
    @Override
    public final void onBitmapReady(String key, final Bitmap bmp) {
        // Modes 0 to 5 show the noimage_win drawable when bmp is null. Any other mode passes bmp
        // to the view unchanged, null included.
        switch (mode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                if (bmp == null) {
                    imageView.setImageResource(R.drawable.noimage_win);
                    return;
                }
                imageView.setImageBitmap(bmp);
                return;
            default:
                imageView.setImageBitmap(bmp);
                return;
        }
    }
}
