package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media2.BitmapCallback;

/**
 * Loads images (thumbnails, banners, campaign and stamp images) from http(s), content and file
 * URIs on background threads, keeps the decoded bitmaps in a memory cache limited in bytes, and
 * hands them to an ImageView (through an ImageRequest) or to a BitmapCallback on the main thread.
 * A view only ever shows the image last asked for it: a newer request, cancel or attach for the
 * same view makes an older result be dropped.
 *
 * with / getInstance / from give the loader shared by the whole app; a screen may also make its
 * own loader with its own cache size.
 */
public final class ImageLoader {
    private static final int SHARED_CACHE_BYTES = 8 * 1024 * 1024;
    private static ImageLoader shared;

    public final Context context;
    private final LruCache<String, Bitmap> cache;
    private static final ExecutorService SHARED_EXECUTOR = Executors.newFixedThreadPool(3);
    private final ExecutorService executor = SHARED_EXECUTOR;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, ImageRequest> targets = new WeakHashMap<>();

    private ImageLoader(Context context, int maxCacheBytes) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.cache = new LruCache<String, Bitmap>(Math.max(1024 * 1024, maxCacheBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * A loader for one screen. The loader manager and the three other numbers of the screen's
     * call are not needed by this loader; maxCacheBytes limits its memory cache.
     */
    public ImageLoader(Context context, LoaderManager loaderManager, int unused1, int maxCacheBytes, int unused2, int unused3) {
        this(context, maxCacheBytes);
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (shared == null) {
            shared = new ImageLoader(context, SHARED_CACHE_BYTES);
        }
        return shared;
    }

    public static ImageLoader with(Context context) {
        return getInstance(context);
    }

    public static ImageLoader from(Context context) {
        return getInstance(context);
    }

    /** A request for the image at url; null or empty gives a request that shows nothing. */
    public ImageRequest load(String url) {
        return new ImageRequest(this, url == null || url.isEmpty() ? null : Uri.parse(url));
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(this, uri);
    }

    /** Loads url and gives the bitmap (null on failure) to callback on the main thread. */
    public void load(final String url, final BitmapCallback callback) {
        if (url == null || url.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBitmapReady(url, null);
                }
            });
            return;
        }
        final ImageRequest request = load(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = request.load();
                } catch (IOException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(url, result);
                    }
                });
            }
        });
    }

    /** Drops the pending request of view, if any; its result will not be shown. */
    public void cancel(ImageView view) {
        if (view == null) {
            return;
        }
        synchronized (targets) {
            targets.remove(view);
        }
    }

    public void cancelRequest(ImageView view) {
        cancel(view);
    }

    public void clear(ImageView view) {
        cancel(view);
    }

    /** Makes view ready for a new image: a result still pending for it is dropped. */
    public void attach(ImageView view) {
        cancel(view);
    }

    // ---- used by ImageRequest ---------------------------------------------------------------

    Bitmap cached(String key) {
        return key == null ? null : cache.get(key);
    }

    void enqueue(final ImageView view, final ImageRequest request) {
        synchronized (targets) {
            targets.put(view, request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = request.load();
                } catch (IOException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (targets) {
                            if (targets.get(view) != request) {
                                return;
                            }
                            targets.remove(view);
                        }
                        if (result != null) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /** Reads and decodes uri on the calling thread, using and filling the cache. */
    Bitmap fetch(Uri uri, String key, int width, int height) throws IOException {
        Bitmap bitmap = cached(key);
        if (bitmap != null) {
            return bitmap;
        }
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status + " for " + uri);
                }
                in = connection.getInputStream();
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // already read
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        cache.put(key, bitmap);
        return bitmap;
    }
}
