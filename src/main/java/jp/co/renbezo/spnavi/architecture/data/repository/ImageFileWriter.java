/*
 * Saves a bitmap as a numbered JPEG plus a matching thumbnail JPEG and records both paths.
 * saveImage reserves the next index under a lock, centres and scales the input onto a canvas of
 * the configured size, and writes it to the image folder. It then makes a thumbnail from that
 * written image and stores it under the same file name in the thumbnail folder. Last, it adds a
 * Pending PhotoSendItem keyed by the index. Only the nextIndex counter is guarded by
 * synchronization; the folder and file steps run outside the lock.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.SparseArray;

import app.network.ApiClient;
import app.media2.AndroidUtil;
import app.di.ApiResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class ImageFileWriter {
    public final DispatchHolder captureSource;
    public final ApiClient imageSettings;
    public final ImageFormat imageSpec;
    public final ImageFormat thumbnailSpec;
    public final boolean enabled;
    public final SparseArray savedImages;
    public final ArrayList history;
    /**
     * Starts at 1 and goes up by one per reservation. A number is used up even if a later write
     * fails, so that number never appears as a file.
     */
    public int nextIndex;

    public ImageFileWriter(DispatchHolder captureSource, ApiClient imageSettings, ImageFormat imageSpec,
            ImageFormat thumbnailSpec) {
        this.captureSource = captureSource;
        this.imageSettings = imageSettings;
        this.imageSpec = imageSpec;
        this.thumbnailSpec = thumbnailSpec;
        enabled = true;
        savedImages = new SparseArray<>();
        history = new ArrayList<>();
        nextIndex = 1;
    }

    /**
     * Returns ApiResult(0, index) on success, and FailureResult(-1, null) once the numbers run out
     * or either file write throws.
     */
    public final ApiResult saveImage(Bitmap bitmap) {
        int index;
        // File numbers are four digits, so no index above 9999 is handed out.
        synchronized (this) {
            index = this.nextIndex;
            if (9999 < index) {
                index = -1;
            } else {
                this.nextIndex = index + 1;
            }
        }
        if (index < 0) {
            return new FailureResult(-1, null);
        }
        // A non-directory at the folder path is deleted and the folders are created; if that does
        // not work, the FileOutputStream below throws and the method fails.
        if (!this.imageSpec.folder.isDirectory()) {
            this.imageSpec.folder.delete();
            this.imageSpec.folder.mkdirs();
        }
        // Centre the bitmap and scale it to fit inside the target size.
        Matrix matrix = new Matrix();
        // Example with a 1280x720 target and a 640x480 bitmap: the translation is (320, 120);
        // scaleX is 2 and scaleY is 1.5, so 1.5 is used and the image becomes 960x720, with empty
        // bands left and right.
        float dx = (float) this.imageSpec.width - bitmap.getWidth();
        float two = 2;
        matrix.postTranslate(dx / two, ((float) this.imageSpec.height - bitmap.getHeight()) / two);
        float scaleX = (float) this.imageSpec.width / bitmap.getWidth();
        float scaleY = (float) this.imageSpec.height / bitmap.getHeight();
        if (scaleX < scaleY) {
            ImageFormat spec = this.imageSpec;
            // Pivot is the canvas centre, computed with integer division, so the centred bitmap
            // grows evenly on each side.
            matrix.postScale(scaleX, scaleX, spec.width / 2, spec.height / 2);
        } else {
            ImageFormat spec = this.imageSpec;
            matrix.postScale(scaleY, scaleY, spec.width / 2, spec.height / 2);
        }
        ImageFormat spec = this.imageSpec;
        Bitmap image = Bitmap.createBitmap(spec.width, spec.height, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawBitmap(bitmap, matrix, null);
        // Index 7 gives "0007.jpg"; the same name is reused for the thumbnail file.
        String fileName = String.format(Locale.US, "%1$04d.jpg", Arrays.copyOf(new Object[]{Integer.valueOf(index)}, 1));
        File imageDirectory = this.imageSpec.folder;
        File file = new File(imageDirectory, fileName);
        Bitmap.CompressFormat format;
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Set here and reused for the thumbnail, so both files are JPEG.
            format = Bitmap.CompressFormat.JPEG;
            image.compress(format, this.imageSpec.quality, stream);
            stream.close();
        } catch (Exception e) {
            AndroidUtil.logError(ImageFileWriter.class.getSimpleName(), "Failed to save image file." + e);
            return new FailureResult(-1, null);
        }
        if (!this.thumbnailSpec.folder.isDirectory()) {
            this.thumbnailSpec.folder.delete();
            this.thumbnailSpec.folder.mkdirs();
        }
        ImageFormat thumbSpec = this.thumbnailSpec;
        // extractThumbnail scales and centre-crops the letterboxed image, so the thumbnail can cut
        // off the empty bands.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(image, thumbSpec.width, thumbSpec.height);
        File thumbnailDirectory = this.thumbnailSpec.folder;
        File thumbnailFile = new File(thumbnailDirectory, fileName);
        try (FileOutputStream stream = new FileOutputStream(thumbnailFile)) {
            thumbnail.compress(format, this.thumbnailSpec.quality, stream);
            stream.close();
        } catch (Exception e) {
            AndroidUtil.logError(ImageFileWriter.class.getSimpleName(), "Failed to save thumbnail file." + e);
            return new FailureResult(-1, null);
        }
        SparseArray images = this.savedImages;
        String absolutePath = file.getAbsolutePath();
        String thumbnailPath = thumbnailFile.getAbsolutePath();
        SendStatus state = SendStatus.Pending;
        // Indexes never repeat because the counter only grows, so put never replaces an earlier
        // item.
        images.put(index, new PhotoSendItem(index, absolutePath, thumbnailPath, state));
        Integer savedIndex = index;
        return new ApiResult(0, savedIndex);
    }
}
