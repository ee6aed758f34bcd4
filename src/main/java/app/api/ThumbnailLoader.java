/*
 * Resolves a single item from a static cache keyed by selection kind, data and app mode, or
 * fetches it on the "Thumbnail" worker thread. A hit calls the callback at once on the caller's
 * thread. A miss hands an OutsideUrlTask a handler bound to the caller's looper, so the task can
 * reply there.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import app.media2.HandlerThreadPool;

public abstract class ThumbnailLoader {
    /**
     * Untyped static map shared across calls; values are read as CachedItem.
     */
    public static final HashMap cache = new HashMap();

    public static void load(Context context, SelectionType id, String data, AppMode type, final ListCallback callback) {
        // Example key: NaviSelSongNo with data "123" in SX mode becomes "NaviSelSongNo:123SX", so
        // the two app modes never share an entry.
        String token = "";
        switch (id) {
        case NaviGroupId:
            token = "NaviGrpId:";
            break;

        case NaviSelSongNo:
            token = "NaviSelSongNo:";
            break;

        case SelSongNo:
            token = "SelSongNo:";
        }

        token += data;

        switch (type) {
        case Normal: {
            token += "";
            break;
        }

        case SX: {
            token += "SX";
        }
        }// end switch

        CachedItem item = (CachedItem) cache.get(token);
        if (item != null) {
            // A hit is delivered as a one-element list with status 200, synchronously.
            ArrayList temp = new ArrayList();
            temp.add(item);
            callback.onResult(200, temp);
        } else {
            // Binds to the calling thread's looper, so that thread must have one for the later
            // reply.
            Handler handler = new Handler(Looper.myLooper());
            // Mode 0 fetches for SX and mode 1 for Normal, using the same key built above.
            if (type == AppMode.SX)
                HandlerThreadPool.getHandler("Thumbnail").post(new OutsideUrlTask(context, id, data, token, handler, callback, 0));
            else
                HandlerThreadPool.getHandler("Thumbnail").post(new OutsideUrlTask(context, id, data, token, handler, callback, 1));
        }
    }
}
