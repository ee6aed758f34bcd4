/*
 * Builds a small thumbnail for a MediaStore image id in the background, rotated when asked. On one
 * device model, matched against Build.MODEL, it queries the image's file path by id, decodes a
 * sampled bitmap and crops it to 128x128. On other devices it asks MediaStore for the MICRO_KIND
 * thumbnail. In both paths a non-zero orientation rotates the result by that many degrees, and
 * null comes back when no image or thumbnail is found.
 */
package app.media2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.AsyncTaskLoader;

public final class MediaThumbnailLoader extends AsyncTaskLoader<Bitmap> {

    public final long mediaId;
    public final int orientation;
    public final boolean needsLegacyPath;

    public MediaThumbnailLoader(Context ctx, long id, int orientation) {
        super(ctx);
        mediaId = id;
        this.orientation = orientation;
        // Fixed at construction from the device model string; true selects the file-decoding path.
        needsLegacyPath = "F-01H".equals(Build.MODEL);
    }


    @Override
    public final Bitmap loadInBackground() {
        Bitmap extractedThumbnail = null;

        ContentResolver contentResolver = this.getContext().getContentResolver();

        if(needsLegacyPath) {
            // Looks up the single row whose _id equals mediaId. A null cursor leaves the result
            // null.
            final Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "orientation"}, "_id = ?", new String[]{String.valueOf(mediaId)}, null);

            if (null != cursor) {
                Bitmap b = null;
                if(cursor.moveToFirst()) {
                    getContext();
                    // Decodes with 256 by 256 sample bounds, then extractThumbnail scales and
                    // center-crops the result to 128 by 128.
                    b = ThumbnailUtils.extractThumbnail(BitmapUtils.decodeSampledBitmapFromFile(256, 256, cursor.getString(cursor.getColumnIndex("_data"))), 128, 128);
                }

                // Closed before rotation, so the cursor is released as soon as the path has been
                // read.
                cursor.close();

                // 回転情報
                if (b != null) {

                    // Uses the orientation passed to the constructor, not the queried column.
                    if (orientation == 0) {
                        extractedThumbnail = b;

                    } else {
                        // createBitmap applies the rotation matrix and shifts the result back into
                        // view. A 128x128 thumbnail turned 90 degrees stays 128x128.
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) orientation);
                        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                        extractedThumbnail = b;
                    }
                }
            }
        } else {
            if (orientation == 0) {
                // Orientation 0 returns the stored thumbnail unchanged, which may be null.
                extractedThumbnail = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

            } else {
                Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                Matrix matrix = new Matrix();
                matrix.postRotate((float) orientation);
                // A null thumbnail skips rotation and leaves the result null. Example: a 96x72
                // thumbnail with orientation 90 comes back as 72x96.
                if (b != null) {
                    extractedThumbnail = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                }
            }
        }

        return extractedThumbnail;
    }
}
