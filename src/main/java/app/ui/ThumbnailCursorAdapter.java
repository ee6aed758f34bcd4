/*
 * Cursor adapter that shows each row as a square, gray-framed, center-cropped image. newView
 * builds the frame and image view and stores a holder in the frame's tag. bindView reads the row's
 * id and orientation and asks the loader for that thumbnail. The _id and orientation column
 * indexes are cached whenever a cursor is set through the constructor, changeCursor or swapCursor,
 * and a null cursor resets both to -1.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media2.BitmapRequestQueue;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.custom.AspectRatioFrameLayout;

public final class ThumbnailCursorAdapter extends CursorAdapter {
    /**
     * Must be assigned before the first bind, because bindView calls it without a null check.
     */
    public BitmapRequestQueue imageLoader;
    public int idColumn;
    public int orientationColumn;

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The holder was stored as the view's tag in newView.
        ImageHolder holder = (ImageHolder) view.getTag();
        long photoId = cursor.getLong(this.idColumn);
        int orientation = cursor.getInt(this.orientationColumn);
        // The recycled view's previous image is cleared, and the view is tagged with the photo id
        // it now shows.
        holder.imageView.setImageDrawable(null);
        holder.imageView.setTag(Long.valueOf(photoId));
        // The callback is built from the holder with kind 1 and receives the loaded thumbnail.
        BitmapCallback callback = new BitmapCallback(holder, 1);
        this.imageLoader.loadThumbnail(photoId, orientation, callback);
    }

    @Override
    public final void changeCursor(Cursor cursor) {
        // With no cursor, both indexes become -1.
        if (cursor == null) {
            this.idColumn = -1;
            this.orientationColumn = -1;
        } else {
            // getColumnIndex returns -1 when a column is absent.
            this.idColumn = cursor.getColumnIndex("_id");
            this.orientationColumn = cursor.getColumnIndex("orientation");
        }

        // The indexes are refreshed before the cursor changes. CursorAdapter.changeCursor also
        // closes the old cursor.
        super.changeCursor(cursor);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        AspectRatioFrameLayout layout = new AspectRatioFrameLayout(context, null);
        // An aspect ratio of 1.0 keeps each cell square.
        layout.setAspectRatio(1.0F);
        layout.setBackgroundResource(R.drawable.frame_gray);
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageHolder holder = new ImageHolder();
        holder.imageView = imageView;
        layout.setTag(holder);
        return layout;
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        if (cursor == null) {
            this.idColumn = -1;
            this.orientationColumn = -1;
        } else {
            this.idColumn = cursor.getColumnIndex("_id");
            this.orientationColumn = cursor.getColumnIndex("orientation");
        }

        // Unlike changeCursor, swapCursor returns the old cursor without closing it, so the caller
        // owns it.
        return super.swapCursor(cursor);
    }

    public ThumbnailCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        // Same column caching as changeCursor, done after the superclass has stored the cursor.
        this.idColumn = cursor == null ? -1 : cursor.getColumnIndex("_id");
        this.orientationColumn = cursor == null ? -1 : cursor.getColumnIndex("orientation");
    }
}
