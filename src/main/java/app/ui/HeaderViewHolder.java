package app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Holds a header's root view and its title text together.
 */
public final class HeaderViewHolder
{
    public View root;
    public TextView title;
}
