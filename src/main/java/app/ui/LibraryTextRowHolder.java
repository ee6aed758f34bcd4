/*
 * Plain holder with one mutable TextView field and no behavior.
 */
package app.ui;

import android.widget.TextView;

public final class LibraryTextRowHolder
{
    public TextView text;
}
