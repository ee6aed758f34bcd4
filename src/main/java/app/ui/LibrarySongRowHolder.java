/*
 * Plain holder for the title and subtitle text views of one song row.
 */
package app.ui;

import android.widget.TextView;

public final class LibrarySongRowHolder {
    public TextView titleView;
    public TextView subtitleView;
}
