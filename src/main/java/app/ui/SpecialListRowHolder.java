package app.ui;

import android.widget.TextView;

/**
 * Holds a title and a subtitle view; both stay null until assigned.
 */
public final class SpecialListRowHolder {
    public TextView titleText;
    public TextView subtitleText;
    /** The plain row's title and artist views. */
    public TextView title;
    public TextView subtitle;
}
