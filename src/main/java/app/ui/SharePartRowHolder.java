/*
 * Caches the container, icon, title, part number, artist and check button views of one share-part
 * row for an adapter to fill.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SharePartRowHolder {

	public View container;
	public ImageView icon;
	public TextView title, partNumber;
	public TextView artist;
	public ImageView checkButton;
	
	public SharePartRowHolder(){ } 

}
