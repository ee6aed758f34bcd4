package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's title, subtitle and icon views for callers to fill.
 */
public final class RowViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
}
