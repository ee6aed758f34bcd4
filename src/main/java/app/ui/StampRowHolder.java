package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the delete button, thumbnail, progress, title and subtitle views of one row.
 */
public final class StampRowHolder {
    public View deleteButton;
    public ImageView thumbnail;
    public View progressView;
    public TextView titleText;
    public TextView subtitleText;
}
