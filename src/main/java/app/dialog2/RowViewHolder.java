/*
 * Caches a list row's root layout, title and icon views so PartsListAdapter avoids repeated
 * lookups.
 */
package app.dialog2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RowViewHolder {

    public LinearLayout rootLayout;
    public TextView titleView;
    public ImageView iconView;
}
