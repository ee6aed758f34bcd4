package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for five row views, without any logic.
 */
public final class SummaryItemHolder {

    public ImageView leftIcon;
    public TextView  titleText;
    public TextView  subtitleText;
    public ImageView badgeIcon;
    public ImageView rightIcon;
    /** The ranking row's views: title, artist, rank digits and movement arrow with its background. */
    public TextView title;
    public TextView artist;
    public ImageView number;
    public ImageView leftNumber;
    public ImageView rightNumber;
    public ImageView arrow;
    public ImageView arrowBackground;
}
