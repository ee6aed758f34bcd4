package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap memory cache sized in bytes. kind tells the owner apart (1 path queue, 2 thumbnail queue,
 * 3 scaled URL queue); every kind counts an entry by its bitmap's byte count.
 */
public final class LruBitmapCache extends LruCache<Object, Bitmap> {
    public final int kind;

    public LruBitmapCache(int maxBytes, int kind) {
        super(maxBytes);
        this.kind = kind;
    }

    @Override
    protected int sizeOf(Object key, Bitmap value) {
        return value.getByteCount();
    }
}
