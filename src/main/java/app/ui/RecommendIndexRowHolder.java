package app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the title, subtitle and progress views of one row.
 */
public final class RecommendIndexRowHolder {
    public TextView titleText;
    public TextView subtitleText;
    public View progressView;
}
