package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One banner of the search top's banner strip; the adapter sets the thumbnail after inflating.
 */
public final class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;

    public BannerViewHolder(View itemView) {
        super(itemView);
    }
}
