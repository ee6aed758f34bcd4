/*
 * Plain holder that groups one row's image, title and subtitle views.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ImageTextViewHolder
 */
public final class ImageTextViewHolder {

    public ImageView imageView;
    public TextView titleText;
    public TextView subtitleText;
}
