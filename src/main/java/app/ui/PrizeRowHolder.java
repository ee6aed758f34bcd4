/*
 * Plain holder for one row's icon and caption views, set directly.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class PrizeRowHolder {
    public ImageView icon;
    public TextView caption;
}
