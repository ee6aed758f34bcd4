/*
 * Keeps a row's title text view so recycled rows skip the lookup.
 */
package app.ui;

import android.widget.TextView;

public final class TextViewHolder3
{
    public TextView titleView;
}
