/*
 * Caches the views of one recommendation row, looked up once when the holder is built: the row
 * root, a title text and a thumbnail image.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

public final class VideoRecommendRowHolder extends RecyclerView.ViewHolder {
    public final ViewGroup container;
    public final TextView titleView;
    public final ImageView thumbnailView;

    public VideoRecommendRowHolder(View view) {
        super(view);
        // The row's root view must be a ViewGroup, or this cast throws.
        this.container = (ViewGroup) view;
        this.titleView = view.findViewById(R.id.text_title);
        this.thumbnailView = (ImageView) view.findViewById(R.id.image_thumbnail);
    }
}
