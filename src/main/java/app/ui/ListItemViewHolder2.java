package app.ui;

import android.widget.TextView;

/**
 * Holds the title and subtitle text views of one row.
 */
public final class ListItemViewHolder2 {
    public TextView titleView;
    public TextView subtitleView;
}
