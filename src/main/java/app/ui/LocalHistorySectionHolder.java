/*
 * Holder with one public TextView field for a section's text.
 */
package app.ui;

import android.widget.TextView;

public final class LocalHistorySectionHolder {

    public TextView textView;
}
