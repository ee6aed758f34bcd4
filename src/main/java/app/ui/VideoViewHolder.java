/*
 * Keeps a RecyclerView row's root as a ViewGroup, plus its duration text and thumbnail, looked up
 * once when the holder is created. A root that is not a ViewGroup throws ClassCastException.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public final ViewGroup container;
    public final TextView durationText;
    public final ImageView thumbnail;

    public VideoViewHolder(View itemView) {
        super(itemView);
        this.container = (ViewGroup)itemView;
        this.durationText = itemView.findViewById(R.id.text_duration);
        this.thumbnail = itemView.findViewById(R.id.image_thumbnail);
    }
}
