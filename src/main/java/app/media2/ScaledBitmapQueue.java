/*
 * Loads URL bitmaps at a fixed target size through a LoaderManager, with an LRU cache and at most
 * five loaders at once. load answers cache hits at once; otherwise it collects callbacks per URL
 * and starts a load only for the first one. dispatch picks a free loader id from baseId to
 * baseId+4, or parks the request Bundle. cancel drops a URL's waiting callbacks and its parked
 * Bundle.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.zenbelix.TransferCallbacks;
import cache.LruBitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ScaledBitmapQueue {

    public final LruBitmapCache lruCache;
    /**
     * Callbacks waiting on each URL. cancel clears a list, but the key stays mapped.
     */
    public final HashMap<String, List<BitmapCallback>> pendingCallbacks = new HashMap<>();

    public final Context context;
    public final androidx.loader.app.LoaderManager client;
    public final int maxActive;
    public final int baseId;
    public final int width;
    public final int height;
    /**
     * Always true here, and passed to each loader as basic_auth.
     */
    public final boolean basicAuth;
    public int slotCursor = 0;
    public int activeCount = 0;

    public final ArrayList<Bundle> waitingBundles = new ArrayList<>();
    /**
     * Loader ids in use; dispatch skips any id listed here.
     */
    public final ArrayList<Integer> usedSlots = new ArrayList<>();
    public final TransferCallbacks slotCallback = new TransferCallbacks(this, 4);

    public ScaledBitmapQueue(Context context, androidx.loader.app.LoaderManager client, int baseId, int cacheSize, int width, int height) {
        this.context = context;
        this.client = client;
        this.baseId = baseId;
        // Five concurrent loaders, so the ids run from baseId to baseId+4.
        this.maxActive = 5;
        lruCache = new LruBitmapCache(cacheSize, 3);
        this.width = width;
        this.height = height;
        this.basicAuth = true;
    }

    /**
     * A loader that is already running for the key is not stopped. Only the waiting callbacks and
     * a request that has not started yet are removed.
     */
    public final void cancel(String key) {
        synchronized (pendingCallbacks) {
            final List<BitmapCallback> callbackList = pendingCallbacks.get(key);
            if (callbackList != null) {
                // The emptied list stays in the map. A later load for the key adds one callback,
                // sees size 1 and dispatches a fresh request.
                callbackList.clear();
            }
        }
        synchronized (waitingBundles) {
            for (final Bundle b : waitingBundles) {
                if (key.equals(b.getString("key"))) {
                    // Removing inside the for-each works only because the method returns right
                    // after. Only the first matching bundle is removed.
                    waitingBundles.remove(b);
                    return;
                }
            }
        }
    }

    public final void load(String url, final BitmapCallback callback) {
        synchronized (pendingCallbacks) {
            // Lookup and registration share the pendingCallbacks lock, so two threads asking for
            // the same URL cannot both start a load.
            final Bitmap bitmap = lruCache.get(url);
            if (bitmap == null) {
                List<BitmapCallback> callbackList = pendingCallbacks.get(url);
                if (callbackList == null) {
                    callbackList = new ArrayList<>();
                    pendingCallbacks.put(url, callbackList);
                }
                callbackList.add(callback);
                if (callbackList.size() == 1) {
                    final Bundle urlExtras = new Bundle();
                    urlExtras.putString("url", url);
                    // The URL also serves as the key that cancel matches against.
                    urlExtras.putString("key", url);
                    urlExtras.putInt("width", width);
                    urlExtras.putInt("height", height);
                    urlExtras.putBoolean("basic_auth", basicAuth);
                    dispatch(urlExtras);
                }
            } else {
                // A cache hit is delivered synchronously while the lock is still held.
                callback.onBitmapReady(url, bitmap);
            }
        }
    }

    /**
     * Returns true when a loader started and false when the bundle was parked. Example with baseId
     * 40: cursor 4 with id 44 free gives id 44, and the cursor wraps to 0.
     */
    public final boolean dispatch(Bundle bundle) {
        if (activeCount < maxActive) {
            synchronized (usedSlots) {
                activeCount++;
                int slot;
                do {
                    slot = baseId + slotCursor;
                    if (maxActive <= ++slotCursor) {
                        slotCursor = 0;
                    }
                } while (usedSlots.contains(slot));
                usedSlots.add(slot);
                client.restartLoader(slot, bundle, slotCallback);
            }
            return true;
        } else {
            synchronized (waitingBundles) {
                waitingBundles.add(bundle);
            }
            return false;
        }
    }
}
