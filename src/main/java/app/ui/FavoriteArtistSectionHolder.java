/*
 * Holds one title TextView reference for a list section.
 */
package app.ui;

import android.widget.TextView;

public final class FavoriteArtistSectionHolder {
    public TextView title;
}
