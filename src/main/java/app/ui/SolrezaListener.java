package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one play-history row (AllPlayingHistoryAdapter), kept in the row's tag: the song's title
 * and artist lines and the prefecture icon, whose tag holds the row's prefecture data.
 */
public final class SolrezaListener {
    public TextView titleText;
    public TextView artistText;
    public ImageView prefIcon;
}
