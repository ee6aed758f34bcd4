/*
 * Plain holder for one row TextView, filled in by its user.
 */
package app.ui;

import android.widget.TextView;

public final class PlaylistRowHolder {

    public TextView textView;
}
