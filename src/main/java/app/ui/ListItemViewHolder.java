/*
 * Plain holder for one list row's root view and its thumbnail, text and menu views; nothing here
 * fills or reads the fields.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemViewHolder {
    public View itemView;

    public ImageView thumbnail;
    public TextView titleText;
    public TextView artistText;
    public TextView durationText;
    public TextView dateText;
    public ImageView menuIcon;
}
