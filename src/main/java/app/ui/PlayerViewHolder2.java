/*
 * Caches the title, subtitle, cover and shuffle, repeat and play views of a player layout so they
 * are looked up once.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class PlayerViewHolder2 {
	
	public TextView title, subtitle;
	public ImageView cover;
	public ImageView shuffleButton;
	public ImageView repeatButton;
	public ImageView playButton;

	public PlayerViewHolder2(){ }
	
}
