/*
 * Immutable record of one image: id, file path, Uri and orientation value, compared field by field
 * with null-safe checks for path and uri.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import android.net.Uri;

import backend.Codes;
import kotlin.jvm.internal.Intrinsics;

public final class ImageItem {
    public final long id;
    public final String path;
    public final Uri uri;
    public final int orientation;

    /**
     * Unlike ImageBucket, nothing is checked here, yet hashCode dereferences path and uri, so
     * hashing is only defined when both are non-null.
     */
    public ImageItem(long id, String path, Uri uri, int orientation) {
        this.id = id;
        this.path = path;
        this.uri = uri;
        this.orientation = orientation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageItem)) return false;
        ImageItem o = (ImageItem) other;
        if (id != o.id) return false;
        if (!Intrinsics.areEqual(path, o.path)) return false;
        if (!Intrinsics.areEqual(uri, o.uri)) return false;
        return orientation == o.orientation;
    }

    @Override
    public final int hashCode() {
        int h = ((Long.hashCode(id) * 31) + path.hashCode()) * 31;
        h = (h + uri.hashCode()) * 31;
        return h + Integer.hashCode(orientation);
    }

    @Override
    public final String toString() {
        // The label is Image rather than the class name, followed by all four fields in
        // declaration order.
        return Codes.appendIntAndChar(new StringBuilder("Image(id=").append(id).append(", path=").append(path)
                .append(", uri=").append(uri)
                .append(", orientation="), orientation, ')');
    }
}
