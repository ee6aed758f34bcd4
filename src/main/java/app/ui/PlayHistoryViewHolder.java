/*
 * RecyclerView holder for a play-history row with fields for the title, subtitle, icon and action
 * button. The constructor assigns none of them, so whoever creates the holder must fill them in.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PlayHistoryViewHolder extends RecyclerView.ViewHolder {
    public View itemView;
    public ImageButton actionButton;
    public ImageView iconView;
    public TextView subtitleView;
    public TextView titleView;

    public PlayHistoryViewHolder(View view) {
        super(view);
    }
}
