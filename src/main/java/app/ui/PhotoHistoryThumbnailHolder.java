/*
 * RecyclerView holder whose constructor passes only the root view up, so thumbnail stays null
 * until assigned.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class PhotoHistoryThumbnailHolder extends RecyclerView.ViewHolder {
	public ImageView thumbnail;

	public PhotoHistoryThumbnailHolder(View v) {
		super(v);
	}
}
