/*
 * Groups one list row's icon and four text views for reuse, with no behavior of its own.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ListItemViews {
    public ImageView sxIcon;
    public TextView titleView;
    public TextView subtitleView;
    public TextView extraView;
    public TextView badgeView;
}
