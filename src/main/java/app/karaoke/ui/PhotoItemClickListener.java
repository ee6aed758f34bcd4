package app.karaoke.ui;

import android.view.View;

import jp.co.renbezo.spnavi.ui.activity.PhotoSelectActivity;
import model.ImageItem;

/**
 * Click on an image cell of the activity's candidate grid (PhotoAdapter kind 0): a selected image
 * is unselected, any other one is selected. The activity refreshes the adapter and tells its
 * selection listeners.
 */
public final class PhotoItemClickListener implements View.OnClickListener {
    public final PhotoAdapter adapter;
    public final View view;
    public final PhotoViewHolder holder;
    public final PhotoSelectActivity activity;

    public PhotoItemClickListener(PhotoAdapter adapter, View view, PhotoViewHolder holder, PhotoSelectActivity activity) {
        this.adapter = adapter;
        this.view = view;
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= activity.candidateImages.size()) {
            return;
        }
        ImageItem image = (ImageItem) activity.candidateImages.get(position);
        if (activity.selectedImages.contains(image)) {
            activity.removeSelectedImage(image, false);
        } else {
            activity.addSelectedImage(image);
        }
    }
}
