package app.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;

/**
 * One image to load with an ImageLoader: its URI and, through builder, the size to scale it to.
 * into() shows it in an ImageView when loaded; load() reads it on the calling thread.
 */
public final class ImageRequest {
    public final ImageLoader loader;
    public final Uri uri;
    public final Builder builder = new Builder();

    public ImageRequest(ImageLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    /** Size options of a request. */
    public static final class Builder {
        int width;
        int height;

        /** Scales the image to width x height pixels. */
        public Builder resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }

    private String key() {
        return uri + "#" + builder.width + "x" + builder.height;
    }

    /** Shows the image in view: at once when cached, otherwise when it has been loaded. */
    public void into(ImageView view) {
        loader.cancel(view);
        if (uri == null) {
            return;
        }
        Bitmap cached = loader.cached(key());
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        loader.enqueue(view, this);
    }

    /** Loads the image on the calling thread (not the main thread); null when there is no URI. */
    public Bitmap load() throws IOException {
        if (uri == null) {
            return null;
        }
        return loader.fetch(uri, key(), builder.width, builder.height);
    }
}
