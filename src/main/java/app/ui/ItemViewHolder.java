package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one video row (thumbnail and duration text), kept in the row's tag. The
 * thumbnail's tag holds the key of the image being loaded into it.
 */
public final class ItemViewHolder {
    public ImageView icon;
    public TextView durationText;
}
