package app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the title and subtitle views and the "new" badge of one row.
 */
public final class RecommendIndexRowHolder {
    public TextView titleText;
    public TextView subtitleText;
    public View newBadge;
}
