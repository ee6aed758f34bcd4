/*
 * Caches the thumbnail, title and subtitle views of one row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class RankingIndexRowHolder {
    public ImageView thumbnail;
    public TextView title;
    public TextView subtitle;
}
