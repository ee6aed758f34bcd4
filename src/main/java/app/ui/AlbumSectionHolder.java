/*
 * Plain holder with one public, mutable TextView field and no behavior.
 */
package app.ui;

import android.widget.TextView;

public final class AlbumSectionHolder {
    public TextView textView;
}
