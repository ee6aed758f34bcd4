/*
 * Caches views for two row kinds: a track row with title, artist, duration, cover and play icon,
 * and a campaign row built from mainLayout and its thumbnail, icon and text views.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class TrackViewHolder {
	public TextView title, artist, duration;
	public TextView subtitle;
	public View container;
	public ImageView cover, playIcon;
	// The campaign row (layout_campaign_row2) of MultiRowAdapter.
	public View mainLayout;
	public ImageView thumbnail, readIcon;
	public TextView titleView, bodyView, statusView, periodView;
	
	public TrackViewHolder(){ }
}
