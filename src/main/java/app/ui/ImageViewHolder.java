package app.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Holds a view's root and thumbnail image together for reuse.
 */
public final class ImageViewHolder
{
    public View root;
    public ImageView thumbnail;
}
