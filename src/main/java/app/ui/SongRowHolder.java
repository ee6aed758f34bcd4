package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one song row of the song lists (favourites, content lists), kept in the row's
 * tag so a recycled row does not look its views up again. Each list fills the views its layout
 * has; the others stay null.
 */
public final class SongRowHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView artistView;
    public TextView label;
    public ImageView leftImage;
    public ImageView rightImage;

    public ImageView icon;
    public TextView number;
    public View sortImage;
    public ImageView thumbnail;
    public TextView title;
    public TextView artist;
    public TextView type;
    public TextView key;
    public ImageView sxImage;
}
