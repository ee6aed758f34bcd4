/*
 * Plain holder for one row's title, detail, subtitle and icon views, filled in by whatever
 * inflates the row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder {

    public TextView titleText;
    public TextView detailText;
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public RowViewHolder() {
        super();
    }
}
