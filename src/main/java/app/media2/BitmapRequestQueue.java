/*
 * Merges bitmap requests that share a key and runs them through a LoaderManager with a bounded set
 * of loader ids. File paths come in through loadBitmap (first constructor) and media ids through
 * loadThumbnail (second constructor). A cache hit answers at once; otherwise the listener joins a
 * per-key list, and only the first listener for a key leads to dispatch. dispatch starts a loader
 * under a free id when fewer than the cap are active, or parks the request Bundle in
 * waitingBundles. The mode set by the constructor decides which callback object the started
 * loaders report to.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.push.CallbackWrapper;
import app.ui.BitmapCallback;
import app.zenbelix.TransferCallbacks;
import cache.LruBitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BitmapRequestQueue {

    /**
     * Only one of these two callbacks is non-null: rawCallback in mode 0 and thumbnailCallback in
     * mode 1. dispatch picks between them by mode.
     */
    public final androidx.loader.app.LoaderManager.LoaderCallbacks rawCallback;
    public final TransferCallbacks thumbnailCallback;

    /**
     * Null when the first constructor gets a cacheSize of zero or less, so every loadBitmap lookup
     * then misses.
     */
    public final LruBitmapCache lruCache;

    /**
     * Listeners waiting on each path key; one list holds everyone waiting on the same load, and it
     * is guarded by this map's monitor.
     */
    public final HashMap<String, List<BitmapLoadListener>> pendingRequests = new HashMap<>();
    /**
     * The same for thumbnails, keyed by media id and holding BitmapCallback lists. The array is
     * raw, which is why loadThumbnail needs an unchecked cast.
     */
    public final android.util.LongSparseArray pendingThumbnails = new android.util.LongSparseArray();

    public final Context context;
    public final androidx.loader.app.LoaderManager client;
    /**
     * maxActive holds the first loader id. maxConcurrent is both the cap on running loaders and
     * the number of ids cycled through.
     */
    public final int maxActive;
    public final int maxConcurrent;
    public final int mode;
    /**
     * Offset from the first id to try next; it wraps back to 0 at maxConcurrent.
     */
    public int slotCursor = 0;
    public int activeCount = 0;

    /**
     * Bundles that arrived while every slot was busy, kept in arrival order.
     */
    public final ArrayList<Bundle> waitingBundles = new ArrayList<>();
    /**
     * Loader ids currently taken; dispatch skips any id in this list.
     */
    public final ArrayList<Integer> usedSlots = new ArrayList<>();


    /**
     * baseId becomes the first loader id and the maxActive argument becomes the cap. Example:
     * baseId 100 with maxActive 3 gives loader ids 100 to 102.
     */
    public BitmapRequestQueue(Context context, androidx.loader.app.LoaderManager client, int baseId, int maxActive, int cacheSize) {
        mode = 0;
        rawCallback = new CallbackWrapper(this, 29);
        thumbnailCallback = null;

        this.context = context;
        this.client = client;
        this.maxActive = baseId;
        this.maxConcurrent = maxActive;

        if (cacheSize > 0) {
            lruCache = new LruBitmapCache(cacheSize, 1);
        } else {
            lruCache = null;
        }
    }

    /**
     * Thumbnail mode: ids start at 1 and at most 10 run, so ids 1 to 10 are used. The cache is
     * always created here.
     */
    public BitmapRequestQueue(Context context, androidx.loader.app.LoaderManager client) {
        mode = 1;
        rawCallback = null;
        thumbnailCallback = new TransferCallbacks(this, 3);

        this.context = context;
        this.client = client;
        maxActive = 1;
        maxConcurrent = 10;

        lruCache = new LruBitmapCache(0xa00000, 2);
    }

    /**
     * Runs entirely under the pendingRequests lock, so a cache hit calls the listener
     * synchronously on the caller's thread while the lock is held.
     */
    public void loadBitmap(String key, BitmapLoadListener callback) {
        synchronized (pendingRequests) {
            Bitmap bitmap = lruCache == null ? null : lruCache.get(key);
            if (bitmap == null) {
                List<BitmapLoadListener> callbackList = pendingRequests.get(key);
                if (callbackList == null) {
                    callbackList = new ArrayList<>();
                    pendingRequests.put(key, callbackList);
                }
                callbackList.add(callback);
                // Only the first listener for a key starts a load; a second call for the same path
                // only joins the list.
                if (callbackList.size() == 1) {
                    final Bundle urlExtras = new Bundle();
                    urlExtras.putString("path", key);
                    dispatch(urlExtras);
                }

            } else {
                callback.onBitmapLoaded(key, bitmap);
            }
        }
    }

    /**
     * Uses lruCache without a null check, so it relies on the thumbnail constructor, which always
     * builds the cache. The Bundle passes both the id and the orientation to the loader.
     */
    @SuppressWarnings("unchecked")
    public void loadThumbnail(long mediaId, int orientation, BitmapCallback callback) {
        synchronized (pendingThumbnails) {
            Bitmap bitmap = lruCache.get(mediaId);
            if (bitmap == null) {
                List<BitmapCallback> callbackList = (List<BitmapCallback>) pendingThumbnails.get(mediaId, null);
                if (callbackList == null) {
                    callbackList = new ArrayList<>();
                    pendingThumbnails.put(mediaId, callbackList);
                }
                callbackList.add(callback);
                if (callbackList.size() == 1) {
                    final Bundle urlExtras = new Bundle();
                    urlExtras.putLong("thumb_id", mediaId);
                    urlExtras.putInt("orientation", orientation);
                    dispatch(urlExtras);
                }
            } else {
                callback.setBitmapIfTagMatches(mediaId, bitmap);
            }
        }
    }

    /**
     * Returns true when a loader was started and false when the bundle was parked in
     * waitingBundles.
     */
    public final boolean dispatch(Bundle bundle) {
        switch (mode) {
            case 0: {
                if (activeCount < maxConcurrent) {
                    synchronized (usedSlots) {
                        activeCount++;
                        int slot;
                        // Walks ids from the cursor, wrapping to the first id, until it finds one
                        // not in usedSlots. Example: first id 100, cap 3, cursor 0, ids 100 and
                        // 101 taken. It tries 100, then 101, takes 102, and the cursor wraps back
                        // to 0.
                        do {
                            slot = maxActive + slotCursor;
                            if (maxConcurrent <= ++slotCursor) {
                                slotCursor = 0;
                            }
                        } while (usedSlots.contains(slot));
                        usedSlots.add(slot);
                        // restartLoader under this id replaces any loader already holding that id
                        // and passes the bundle to the callback when the new loader is created.
                        client.restartLoader(slot, bundle, rawCallback);
                    }
                    return true;
                } else {
                    synchronized (waitingBundles) {
                        waitingBundles.add(bundle);
                    }
                }
                break;
            }
            // Mode 1, or any other value, follows the same steps but uses the thumbnail callback.
            default: {
                if (activeCount < maxConcurrent) {
                    synchronized (usedSlots) {
                        activeCount++;
                        int slot;
                        do {
                            slot = maxActive + slotCursor;
                            if (maxConcurrent <= ++slotCursor) {
                                slotCursor = 0;
                            }
                        } while (usedSlots.contains(slot));
                        usedSlots.add(slot);
                        client.restartLoader(slot, bundle, thumbnailCallback);
                    }
                    return true;
                } else {
                    synchronized (waitingBundles) {
                        waitingBundles.add(bundle);
                    }
                }
            }
        }
        // Reached only after a bundle was parked, so false means the request is queued.
        return false;
    }
}
