/*
 * Delivers a loaded bitmap to the view held in target, and kind chooses how: 0 treats the target
 * as a ScalableView, 1 as an ImageView, and any other value as an ImageViewHolder row whose
 * thumbnail changes only while it is still tagged with the loaded URL.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.media2.BitmapLoadListener;
import jp.co.renbezo.spnavi.ui.custom.ScalableView;

public final class BitmapLoadCallback implements BitmapLoadListener {
    public final int kind;
    public final Object target;

    public BitmapLoadCallback(Object reference, int type) {
        this.kind = type;
        this.target = reference;
    }

    @Override
    public final void onBitmapLoaded(String url, Bitmap bitmap) {
        switch (kind) {
            case 0: {
                ((ScalableView) this.target).setImageBitmap(bitmap);
                return;
            }
            case 1: {
                ((ImageView) this.target).setImageBitmap(bitmap);
                return;
            }
            default: {
                ImageViewHolder holder = (ImageViewHolder) this.target;
                Object expectedUrl = holder.thumbnail.getTag();
                // If the row's thumbnail tag no longer equals this URL, neither the bitmap nor the
                // progress view is touched.
                if (expectedUrl.equals(url)) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.thumbnail.setImageBitmap(bitmap);
                }
            }
        }
    }
}
