package app.ui;

import android.widget.TextView;

/**
 * Holder for a row's title and detail text views.
 */
public final class RowViewHolder {

    public TextView titleText;
    public TextView detailText;
    public RowViewHolder() {
        super();
    }
}
