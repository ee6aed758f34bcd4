package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailViewHolder2 extends RecyclerView.ViewHolder {
	public ImageView thumbnail;

	public ThumbnailViewHolder2(View v) {
		super(v);
	}
}
