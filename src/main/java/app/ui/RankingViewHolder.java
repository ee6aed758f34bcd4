/*
 * Caches the text, rank, container, artwork and badge views of one ranking row so an adapter can
 * fill them without new lookups.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class RankingViewHolder {

	public TextView title, subtitle;
	public TextView rank;
	public View container;
	public ImageView artwork, badge;
	
	public RankingViewHolder(){ }

}
