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
}
