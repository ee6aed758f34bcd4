/*
 * Bundles a label string with title and subtitle TextViews.
 */
package app.ui;

import android.widget.TextView;

public final class SearchLabels {
    public String label;
    public TextView subtitleText;
    public TextView titleText;
}
