package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one track row's views; every field stays null until assigned.
 */
public final class TrackViewHolder {
	public TextView title, artist, duration;
	public TextView subtitle;
	public View container;
	public ImageView cover, playIcon;
	
	public TrackViewHolder(){ }
}
