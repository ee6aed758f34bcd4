package app.ui;

import android.graphics.Bitmap;

/**
 * Applies a loaded bitmap only while the image view's tag still equals the given id. Mode 0
 * targets a PhotoSelectCellHolder, and other modes target an ImageHolder.
 */
public final class BitmapCallback {
    public final int mode;
    public final Object target;

    public BitmapCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public final void setBitmapIfTagMatches(long id, Bitmap bitmap) {
        switch(this.mode) {
            case 0:
                // A different id means the view now belongs to another item, so the bitmap is
                // dropped. A null tag throws on unboxing.
                if (((Long)((PhotoSelectCellHolder)this.target).thumbnail.getTag()).longValue() == id) {
                    ((PhotoSelectCellHolder)this.target).thumbnail.setImageBitmap(bitmap);
                }
                break;
            default:
                if (((Long)((ImageHolder)this.target).imageView.getTag()).longValue() == id) {
                    ((ImageHolder)this.target).imageView.setImageBitmap(bitmap);
                }
                break;
        }
    }
}
