/*
 * Binds a RecyclerView of square thumbnails, one per entry of the thumbnails array. Each image is
 * loaded from its item's local thumbnail path through the image loader of the owner's owner's app
 * context. Holders are built in code as a padded FrameLayout around one ImageView sized from a
 * dimension resource.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.io.File;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendItem;

/**
 * Shows PhotoSendItem thumbnails loaded from local files.
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter {

    public final StampHistoryAdapter owner;
    /**
     * Must be set before the adapter is queried, because getItemCount reads its length directly.
     */
    public PhotoSendItem[] thumbnails;
    /**
     * Read only in onCreateViewHolder, so a change affects holders created later, not existing
     * ones.
     */
    public int padding;

    public ThumbnailAdapter(StampHistoryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_, int position) {
        PhotoHistoryThumbnailHolder holder = (PhotoHistoryThumbnailHolder) holder_;
        // Clears the old image first so a recycled holder does not show another item's picture
        // while the new one loads.
        holder.thumbnail.setImageDrawable(null);

        PhotoSendItem item = thumbnails[position];
        String file = item.thumbnailPath;

        app.image.ImageLoader imageLoader = app.image.ImageLoader.with(owner.owner.appContext);
        Uri uri = Uri.fromFile(new File(file));
        new app.image.ImageRequest(imageLoader, uri).into(holder.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        ImageView thumbnail = new ImageView(context);
        int thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size_small);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(thumbnailSize, thumbnailSize);
        thumbnail.setLayoutParams(lp);
        thumbnail.setBackgroundResource(R.drawable.frame_gray);

        FrameLayout root = new FrameLayout(context);
        root.addView(thumbnail);
        root.setPadding(padding, padding, padding, padding);

        PhotoHistoryThumbnailHolder vh = new PhotoHistoryThumbnailHolder(root);
        // Child 0 is the ImageView added above.
        vh.thumbnail = (ImageView) root.getChildAt(0);
        return vh;
    }
}
