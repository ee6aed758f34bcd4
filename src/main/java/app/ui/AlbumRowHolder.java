/*
 * Plain holder that keeps two text views of one row together.
 */
package app.ui;

import android.widget.TextView;

/**
 * AlbumRowHolder
 */
public final class AlbumRowHolder {

    public TextView firstText;
    public TextView secondText;
}
