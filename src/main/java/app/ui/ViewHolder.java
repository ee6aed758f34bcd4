/*
 * Holds one TextView reference for a row.
 */
package app.ui;

import android.widget.TextView;

public final class ViewHolder {
    public TextView textView;
}
