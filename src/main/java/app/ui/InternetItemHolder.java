/*
 * Holds one list item's title, description, channel, play count and thumbnail views, looked up
 * once when the holder is built so binding code can set them directly.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

public final class InternetItemHolder extends RecyclerView.ViewHolder {
    public final ViewGroup root;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView channelView;
    public final TextView playCountView;
    public final ImageView thumbnailView;

    public InternetItemHolder(View view) {
        super(view);
        // The item view must be a ViewGroup, or this cast throws ClassCastException.
        root = (ViewGroup) view;

        titleView = (TextView) view.findViewById(R.id.text_title);
        descriptionView = (TextView) view.findViewById(R.id.text_description);
        channelView = (TextView) view.findViewById(R.id.text_channel);
        playCountView = (TextView) view.findViewById(R.id.text_play_count);
        thumbnailView = (ImageView) view.findViewById(R.id.image_thumbnail);
    }
}
