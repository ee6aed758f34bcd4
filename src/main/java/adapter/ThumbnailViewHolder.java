package adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row showing a thumbnail that loads in the background: the image (tagged with the URL it
 * waits for) and the progress view hidden once the bitmap is set.
 */
public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final View progress;

    public ThumbnailViewHolder(View itemView, ImageView image, View progress) {
        super(itemView);
        this.image = image;
        this.progress = progress;
    }
}
