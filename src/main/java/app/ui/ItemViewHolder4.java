/*
 * Plain holder for one row's views; its public fields carry no logic or checks.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder4 {
    public View mainLayout;
    public ImageView thumbnail;
    public View progressLayout;
    public TextView titleView;
    public TextView bodyView;
}
