/*
 * Fetches an image over HTTP or HTTPS with OkHttp in the background and decodes it. When both
 * maximum sides are positive, it shrinks the image by an integer factor. It returns null when
 * there is no network connection, the URL is not HTTP, the response is not 200, an I/O failure
 * occurs or the body cannot be decoded. Runtime exceptions from the call propagate.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;

public final class UrlBitmapLoader extends AsyncTaskLoader<Bitmap> {

    public final int maxWidth;

    public final int maxHeight;

    public final String url;

    public final String tag;
    public final Context context;

    public UrlBitmapLoader(Context context, String tag, String url, int width, int height, boolean basicAuth) {
        super(context);
        this.tag = tag;
        this.url = url;

        maxWidth = width;
        maxHeight = height;
        this.context = context;
    }

    @Override
    public final Bitmap loadInBackground() {
        // ネットワークが有効かどうか
        Bitmap bitmap = null;

        if (AndroidUtil.isNetworkConnected(context) && AndroidUtil.isNetworkConnected(context)) {
            // Other schemes are only logged and yield null.
            if (url.startsWith("http://") || url.startsWith("https://")) {

                okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();

                requestBuilder.url(url);
                requestBuilder.method("GET", null);

                final okhttp3.Request request = requestBuilder.build();
                // A new client is built for every load.
                final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                final okhttp3.Response r;
                try {
                    r = client.newCall(request).execute();
                } catch (final Exception e) {
                    // execute() は IOException を宣言せずに送出する
                    if (e instanceof RuntimeException) {
                        // Unchecked exceptions are rethrown unchanged. Only checked ones are
                        // logged and turned into a null result.
                        throw (RuntimeException) e;
                    }
                    AndroidUtil.logError("getBitmap", e.toString());
                    return bitmap;
                }

                try {
                // Any status other than 200 yields null, and the response is still closed below.
                if (r.code() == 200) {
                    bitmap = BitmapFactory.decodeStream(r.body().byteStream());

                    // Both limits must be positive. Zero or negative skips downscaling and keeps
                    // the full-size decode.
                    if (bitmap != null && maxWidth > 0 && maxHeight > 0) {
                        final int sample = BitmapUtils.calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
                        if (1 < sample) {
                            // The target comes from the bitmap size: a 1600x1200 bitmap
                            // with sample 2 gives 800x600.
                            final Bitmap tmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sample, bitmap.getHeight() / sample, true);
                            // The full-size bitmap is recycled once the scaled copy exists, so
                            // only the copy is returned.
                            bitmap.recycle();
                            bitmap = tmp;
                        }
                    }
                }
                } finally {
                    // Closing releases the response body whatever the status or decode result.
                    r.close();
                }
            } else {
                AndroidUtil.logError("Bitmap", "url : " + url);
            }
        }
        return bitmap;
    }
}
