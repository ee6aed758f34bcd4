/*
 * A plain holder with one public, mutable ImageView field, initially null.
 */
package app.ui;

import android.widget.ImageView;

public final class ImageHolder {

    public ImageHolder() {
    }

   public ImageView imageView;
}
