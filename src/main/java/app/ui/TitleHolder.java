/*
 * Holds a single title TextView reference, with no logic.
 */
package app.ui;

import android.widget.TextView;

public final class TitleHolder {
    public TextView titleView;
}
