/*
 * Holds the frame, title and thumbnail views of one photo-select cell, so they are looked up once
 * per row.
 */
package app.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class PhotoSelectCellHolder {
	public FrameLayout frame;
	public TextView title;
	public ImageView thumbnail;
}
