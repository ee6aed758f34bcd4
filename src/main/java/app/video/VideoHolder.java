/*
 * Looks up the thumbnail and duration views once per inflated row so VideoAdapter's binding reuses
 * them; a layout missing either id leaves that field null.
 */
package app.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

/**
 * One phone video row: its thumbnail and its length.
 */
public final class VideoHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView duration;

    public VideoHolder(View view) {
        super(view);
        thumbnail = view.findViewById(R.id.image_thumbnail);
        duration = view.findViewById(R.id.text_duration);
    }
}
