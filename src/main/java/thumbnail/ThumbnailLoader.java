package thumbnail;

import android.content.Context;
import android.os.Handler;

/**
 * Loads video thumbnails for a list off the main thread: the context for media store lookups and
 * the handler the finished thumbnails are posted to.
 */
public final class ThumbnailLoader {
    public final Context context;
    public final Handler handler;

    public ThumbnailLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
}
