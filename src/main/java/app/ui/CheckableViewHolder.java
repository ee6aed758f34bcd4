/*
 * Holds a checkable frame and its image view for one reusable cell.
 */
package app.ui;

import android.widget.ImageView;

import jp.co.renbezo.spnavi.ui.custom.CheckableFrameLayout;

public final class CheckableViewHolder
{
    public CheckableFrameLayout frame;
    public ImageView image;
}
