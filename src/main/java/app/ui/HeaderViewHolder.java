package app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a favourite artist row's state icon and its title text together.
 */
public final class HeaderViewHolder
{
    public View stateIcon;
    public TextView title;
}
