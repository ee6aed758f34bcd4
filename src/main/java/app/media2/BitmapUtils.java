/*
 * Static helpers for decoding, reshaping and compositing bitmaps, picking a camera preview size,
 * unpacking a zip, animating views, and marking a campaign as read. Both decoders read only the
 * image bounds first, pass them to calculateInSampleSize, and then decode again with that sample
 * size; getBitmapFromUri also rotates the result by the MediaStore orientation. scaleTo960 builds
 * a scale matrix and hands it to transformBitmap, which always draws onto a 960x960 canvas.
 * hideWithAnimation and showWithAnimation store a Boolean in the view's tag, and
 * VisibilityAnimationListener reads it when the animation ends to decide whether to hide the view.
 */
package app.media2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;


import app.database.CampaignDao;
import app.ui.AnimationCallback;
import app.media2.AppLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Abstract with only static members, so it is used through the class and never instantiated
 * directly.
 */
public abstract class BitmapUtils {

    /**
     * Divides the longer side by its requested size and rounds the result, or returns 1 when both
     * sides already fit; for example, 4000x3000 with a request of 1000x1000 takes the width branch
     * and gives round(4.0) = 4.
     */
    public static int calculateInSampleSize(int width, int height, int reqW, int reqH) {

        AppLog.debug("ImageUtil", "height : " + height + ", width : " + width);

        int inSampleSize;
        // Only the longer side's ratio counts, so the other side can still exceed its request; for
        // example, 4000x3000 into 1000x500 gives 4 and decodes to 1000x750.
        if (height > reqH || width > reqW) {
            if (width > height) {
                inSampleSize = Math.round((float) width / (float) reqW);
            } else {
                inSampleSize = Math.round((float) height / (float) reqH);
            }
        } else {
            inSampleSize = 1;
        }

        AppLog.debug("ImageUtil", "inSampleSize : " + inSampleSize);


        return inSampleSize;
    }

    /**
     * Registers a channel with low importance under the given ID; NotificationChannel needs API 26
     * or later.
     */
    public static void createNotificationChannel2(Context ctx, String channelID, String channelName) {
        NotificationChannel newCh = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(newCh);
    }

    /**
     * Crops the centre square and paints it as a filled circle; for example, 300x200 is cut at x
     * offset (300-200)/2 = 50 to 200x200, with radius 100. Pixels outside the circle stay
     * transparent in the new ARGB_8888 output.
     */
    public static Bitmap makeCircular(Bitmap bitmap) {

        if (bitmap.getWidth() != bitmap.getHeight()) {
            int x = bitmap.getWidth();
            int y = bitmap.getHeight();
            if (y < x) {
                // 画像の中央のy*yの領域を切り出す
                bitmap = Bitmap.createBitmap(bitmap, (x - y) / 2, 0, y, y);
            } else {
                // 画像の中央のx*xの領域を切り出す
                bitmap = Bitmap.createBitmap(bitmap, 0, (y - x) / 2, x, x);
            }
        }

        // The shader maps the cropped bitmap 1:1 from the origin, so a circle centred at (radius,
        // radius) covers exactly the square.
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        int radius = bitmap.getWidth() / 2;
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawCircle(radius, radius, radius, paint);
        return outputBitmap;
    }

    /**
     * Writes each entry under getFilesDir()/strTargetFolderPath, keeping only the last name
     * segment of each entry, so entries from subfolders land flat in one folder. Returns that
     * folder path, or null after an IO failure.
     */
    public static String extractZip(Context ctx, String strZipFile, String strTargetFolderPath) {
        ZipInputStream in = null;
        FileOutputStream out = null;
        try {
            ArrayList<String> fileArray = new ArrayList<String>();
            in = new ZipInputStream(new FileInputStream(strZipFile));
            ZipEntry entry;
            File entryFile;
            String folderPath = ctx.getFilesDir() + "/" + strTargetFolderPath;
            while ((entry = in.getNextEntry()) != null) {
                entryFile = new File(entry.getName());
                String strTargetFilePath = folderPath;
                File targetDir = new File(strTargetFilePath);
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                // The folder path and the entry name are joined with no separator, so
                // strTargetFolderPath needs a trailing '/' for files to land inside the folder;
                // entries with the same name overwrite each other.
                out = new FileOutputStream(strTargetFilePath + entryFile.getName());
                BufferedOutputStream dest = new BufferedOutputStream(out);

                AppLog.debug("Bitmap", strTargetFilePath);
                int count = 0;
                byte data[] = new byte[1024];
                while ((count = in.read(data)) != -1) {
                    dest.write(data, 0, count);
                }
                in.closeEntry();
                dest.close();
                fileArray.add(strTargetFilePath);
            }
            
            return folderPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * カメラからの予測サイズの中から一番近い値を取得
     */
    public static Camera.Size getOptimalPreviewSize(int width, int height, List<Camera.Size> supportSizeList) {
        AppLog.debug("getAspectSize", "target : w=" + width + ", h=" + height);

        double targetRatio = (double) width / height;
        if (supportSizeList == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Pick the size whose aspect ratio is closest to the target, ignoring widths above 2000
        for (Camera.Size size : supportSizeList) {
            AppLog.debug("getAspectSize", "support size : w=" + size.width + ", h=" + size.height);
            if (size.width > 2000) {
                continue;
            }

            double ratio = (double) size.width / size.height;

            double diff = ratio - targetRatio;

            if (Math.abs(diff) < minDiff) {
                AppLog.debug("getAspectSize", "select size : w=" + size.width + ", h=" + size.height);
                AppLog.debug("getAspectSize", "minDiff : " + minDiff);
                optimalSize = size;
                minDiff = Math.abs(diff);
            }
        }

        return optimalSize;
    }

    /**
     * A zero reqWidth or reqHeight turns sampling off and decodes at full size.
     */
    public static Bitmap decodeSampledBitmapFromFile(int reqWidth, int reqHeight, String filePath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight, which the sample size is computed from.
        BitmapFactory.decodeFile(filePath, options);
        if (reqWidth != 0 && reqHeight != 0) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            options.inSampleSize = calculateInSampleSize(width, height, reqWidth, reqHeight);
            AppLog.debug("getBitmapFromFilePath", "inSampleSize = " + options.inSampleSize);
        } else {
            options.inSampleSize = 1;
        }

        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        Bitmap resized = BitmapFactory.decodeFile(filePath, options);

        return resized;
    }

    /**
     * Looks up the image by its MediaStore ID, decodes it in two passes like
     * decodeSampledBitmapFromFile, and turns it upright using the stored orientation. Returns null
     * when the image cannot be decoded; after an IO exception it returns whatever bitmap it holds,
     * which is still null if the failure came before the second decode.
     */
    public static Bitmap getBitmapFromUri(Context context, long id, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);


        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream is = context.getContentResolver().openInputStream(imageUri);
            // The bounds pass returns null, so bitmap only gets a value from the second decode.
            bitmap = BitmapFactory.decodeStream(is, null, options);
            final int height = options.outHeight;
            final int width = options.outWidth;
            options.inSampleSize = calculateInSampleSize(width, height, reqWidth, reqHeight);
            AppLog.debug("getBitmapFromFilePath", "inSampleSize = " + options.inSampleSize);
            options.inPurgeable = true;
            is.close();

            // 画像をBitmap形式で取得
            options.inJustDecodeBounds = false;
            is = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            if (bitmap == null) {
                return null;
            }

            Cursor cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

            // Stays 0 when the query returns no row, which leaves the bitmap unrotated.
            int orientation = 0;

            if (cursor.moveToFirst()) {
                orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
            }
            cursor.close();

            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                // The orientation is in degrees, and a 90 or 270 rotation swaps width and height;
                // the unrotated source is recycled once the rotated copy exists.
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = bmp;
            }
        } catch (FileNotFoundException e) {
            AppLog.error("getBitmapFromUri", "exception : " + e.toString());
        } catch (IOException e) {
            AppLog.error("getBitmapFromUri", "exception : " + e.toString());
        }

        return bitmap;
    }

    /**
     * Returns a matrix that scales the first size uniformly to fit inside the second and centres
     * it along the axis with room to spare.
     */
    public static Matrix getFitMatrix(float w1, float h1, float w2, float h2) {

        float scaleW = w1 / w2;
        float scaleH = h1 / h2;
        float scale;
        float translateX = 0;
        float translateY = 0;
        Matrix matrix = new Matrix();

        // The scale is the smaller of w2/w1 and h2/h1, so w1 x h1 fits inside w2 x h2. Example:
        // 200x100 into 100x100 gives scaleW 2 and scale 0.5.
        // The caller (PhotoCaptureCallback) passes each size height first, so w1 and w2 are
        // heights: the offset taken from h1/h2 is horizontal and the one from w1/w2 vertical.
        if (scaleW > scaleH) {
            scale = 1f / scaleW;
            matrix.postScale(scale, scale);
            // Centres along the free axis: in the 200x100 into 100x100 case, translateX = 100/2 -
            // (100*0.5)/2 = 25. Equal ratios take the else branch, where the offset works out to
            // 0.
            translateX = h2 / 2 - (h1 * scale) / 2;
            matrix.postTranslate(translateX, translateY);
        } else {
            scale = 1f / scaleH;
            matrix.postScale(scale, scale);
            translateY = w2 / 2 - (w1 * scale) / 2;
            matrix.postTranslate(translateX, translateY);

        }

        return matrix;
    }

    /**
     * dir must be an existing directory; listFiles returns null otherwise and the loop would
     * throw. Names are compared with String.compareTo, so the order is case-sensitive and
     * lexicographic, placing "img10" before "img2".
     */
    public static File[] listFilesSorted(File dir) {
        List<File> files = new ArrayList<>();
        for (File f : dir.listFiles()) {
            files.add(f);
        }
        Collections.sort(files, (a, b) -> a.getName().compareTo(b.getName()));

        File[] sortedFiles = new File[files.size()];
        for (int i = 0; i < files.size(); i++) {
            sortedFiles[i] = files.get(i);
        }

        return sortedFiles;
    }

    /**
     * Returns a bitmap the size of baseBitmap, with maskBitmap drawn over it from the top-left
     * corner.
     */
    public static Bitmap maskBitmap(Bitmap baseBitmap, Bitmap maskBitmap, boolean isReverseMask) {

        if (baseBitmap == null) return null;

        // 空のBitmapを作成
        Bitmap result = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // 描写設定をする
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // DST_IN keeps base pixels where the mask is opaque, scaled by the mask's alpha; DST_OUT
        // (reverse) keeps them where the mask is transparent.
        paint.setXfermode(new PorterDuffXfermode(isReverseMask ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));

        // ベースとマスク画像を描写
        mCanvas.drawBitmap(baseBitmap, 0, 0, null);
        mCanvas.drawBitmap(maskBitmap, 0, 0, paint);

        // 設定を解除
        paint.setXfermode(null);

        // 生成したBitmapを返す
        return result;
    }

    /**
     * The canvas takes the largest width and the largest height separately; for example, 100x50
     * and 50x80 give 100x80. Each bitmap is drawn at the top-left in argument order, so later ones
     * cover earlier ones. With no non-null argument the size is 0x0, and Bitmap.createBitmap
     * rejects that.
     */
    public static Bitmap mergeBitmaps(Bitmap... args) {

        // 結合後のサイズを算出
        int wmax = 0, hmax = 0;
        for (Bitmap bitmap : args) {
            if (bitmap == null) continue;

            if (wmax < bitmap.getWidth()) wmax = bitmap.getWidth();
            if (hmax < bitmap.getHeight()) hmax = bitmap.getHeight();
        }

        // 空のBitmapを作成
        Bitmap canvasBitmap = Bitmap.createBitmap(wmax, hmax, Bitmap.Config.ARGB_8888);

        // 描写設定をする
        Canvas mCanvas = new Canvas(canvasBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // すべての画像を描写
        for (Bitmap bitmap : args) {
            if (bitmap == null) continue;

            mCanvas.drawBitmap(bitmap, 0, 0, paint);
        }

        // 生成したBitmapを返す
        return canvasBitmap;
    }

    /**
     * Scales each axis on its own to 960, ignoring aspect ratio; for example, 1920x1080 gets
     * scaleW 0.5 and scaleH about 0.889.
     */
    public static Bitmap scaleTo960(Bitmap orgImage) {
        if (orgImage == null) return null;

        Matrix matrix = new Matrix();
        float scaleW = (float) 960 / orgImage.getWidth();
        float scaleH = (float) 960 / orgImage.getHeight();
        matrix.postScale(scaleW, scaleH);
        return transformBitmap(orgImage, matrix);
    }

    /**
     * The output is always 960x960 whatever the matrix does: content mapped outside it is cut off
     * and uncovered areas stay transparent. The matrix is copied first, so the caller's matrix is
     * not modified.
     */
    public static Bitmap transformBitmap(Bitmap orgImage, Matrix matrix) {
        if (orgImage == null) return null;

        Matrix mtx = new Matrix(matrix);
        Bitmap tmpBitmap = Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888);

        // 描写設定をする
        Canvas mCanvas = new Canvas(tmpBitmap);
        mCanvas.drawBitmap(orgImage, mtx, null);

        return tmpBitmap;
    }

    public static void animateView(Context ctx, View targetView, int anim, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(ctx, anim);
        // Wrapping the listener lets callers pass null.
        animation.setAnimationListener(new DelegatingAnimationListener(listener));
        targetView.startAnimation(animation);
    }


    /**
     * Clears the tag to false before the animation starts, so VisibilityAnimationListener sets the
     * view GONE when it ends, unless a later show call has set the tag back to true. A view that
     * is not visible is hidden at once, with no animation.
     */
    public static void hideWithAnimation(Context ctx, View targetView, int anim, AnimationCallback listener) {
        if(targetView == null) return;

        if(targetView.getVisibility() == View.VISIBLE) {
            targetView.setTag(false);
            Animation animation = AnimationUtils.loadAnimation(ctx, anim);
            animation.setAnimationListener(new VisibilityAnimationListener(listener, targetView));
            targetView.startAnimation(animation);
        } else {
            targetView.clearAnimation();
            targetView.setVisibility(View.GONE);
            targetView.setTag(false);
        }
    }

    public static void showWithAnimation(Context ctx, View targetView, int anim) {
        if(targetView == null) return;

        // Already visible: cancels any running animation and sets the tag to true, so a hide
        // animation that still reaches its end leaves the view visible.
        if(targetView.getVisibility() == View.VISIBLE) {
            targetView.clearAnimation();
            targetView.setVisibility(View.VISIBLE);
            targetView.setTag(true);
        } else {
            Animation animation = AnimationUtils.loadAnimation(ctx, anim);
            animation.setAnimationListener(new DelegatingAnimationListener());
            targetView.setVisibility(View.VISIBLE);
            targetView.startAnimation(animation);
            targetView.setTag(true);
        }
    }

    /**
     * Sets is_already_read on the rows with this campaign ID, and changes nothing when no row
     * matches. Locking on dao.dbHelper serialises this with other code that locks the same object.
     * If the database cannot be opened, the error is logged and the method returns without
     * updating.
     */
    public static void markAsRead(Context ctx, String campaignID) {
        CampaignDao dao = new CampaignDao(ctx);

        synchronized (dao.dbHelper) {
            SQLiteDatabase db;

            try {
                db = dao.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                AppLog.error(CampaignDao.class.getSimpleName(), e.toString());
                return;
            }

            ContentValues values = new ContentValues();
            values.put("is_already_read", true);

            db.update("stamp_download_campaign_table", values, "campaign_id = ?",
                    new String[]{campaignID});
        }
    }
}
