/*
 * Holds the title text view of one genre list row for reuse.
 */
package app.ui;

import android.widget.TextView;

public final class GenreRowHolder {
	public TextView titleView;
}
