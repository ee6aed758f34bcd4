/*
 * Toggles a tapped grid image in or out of a selection. The adapter's context field is read as the
 * image list, and its data field as the owning fragment. Under a PhotoSelectActivity, the
 * activity's selectedImages decide whether the image is added or removed, whatever the kind.
 * Otherwise only kind 1 acts: it toggles the share fragment's images and then notifies that
 * fragment's data source.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.karaoke.ui.PhotoAdapter;
import jp.co.renbezo.spnavi.ui.activity.PhotoSelectActivity;
import model.ImageItem;

/**
 * Click on an image cell of a fragment's grid. kind 0: PhotoSelectFragment (PhotoAdapter kind 1),
 * kind 1: SharePhotoFragment (PhotoAdapter kind 2). Under PhotoSelectActivity the selection is the
 * activity's; otherwise the SharePhotoFragment keeps its own images list, up to MAX_IMAGES.
 */
public final class PhotoClickListener implements View.OnClickListener {
    /**
     * This caps the share list: once it holds 30 images, a tap on an unselected image adds
     * nothing.
     */
    public static final int MAX_IMAGES = 30;

    public final RecyclerView.ViewHolder holder;
    public final PhotoAdapter adapter;
    public final View view;
    public final int kind;

    public PhotoClickListener(RecyclerView.ViewHolder holder, PhotoAdapter adapter, View view, int kind) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns -1 while the holder is detached or being removed, so the
        // bounds check drops such taps.
        int position = holder.getAdapterPosition();
        ArrayList images = (ArrayList) adapter.context;
        if (position < 0 || position >= images.size()) {
            return;
        }
        ImageItem image = (ImageItem) images.get(position);
        BaseFragment fragment = (BaseFragment) adapter.data;
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof PhotoSelectActivity) {
            PhotoSelectActivity selectActivity = (PhotoSelectActivity) activity;
            if (selectActivity.selectedImages.contains(image)) {
                selectActivity.removeSelectedImage(image, false);
            } else {
                selectActivity.addSelectedImage(image);
            }
            return;
        }
        switch (kind) {
            case 1: {
                SharePhotoFragment share = (SharePhotoFragment) fragment;
                if (share.images.contains(image)) {
                    share.images.remove(image);
                } else if (share.images.size() < MAX_IMAGES) {
                    share.images.add(image);
                }
                ((ImageSelectHandler) share.dataSource).onImageChosen(image);
                break;
            }
            default:
                // PhotoSelectFragment picks only inside PhotoSelectActivity.
                break;
        }
    }
}
