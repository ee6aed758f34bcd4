package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Holds a row's progress bar and thumbnail image together for reuse.
 */
public final class ImageViewHolder
{
    public View progressView;
    public ImageView thumbnail;
}
