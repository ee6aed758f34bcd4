/*
 * Immutable summary of a group of images: an id, a required name, the id and required Uri of one
 * image, and a count. equals and hashCode cover all five values.
 */
package model;

import android.net.Uri;

import app.parser.ApiUtils;

public final class BucketItem {

    public BucketItem(long id, String name, long imageId, Uri imageUri, int count) {
        // name and imageUri must be non-null; the long ids and count are taken as given.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageUri, "imageUri");
        this.id = id;
        this.name = name;
        this.imageId = imageId;
        this.imageUri = imageUri;
        this.count = count;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof BucketItem)) {
            return false;
        }

        BucketItem that = (BucketItem) other;
        if (!(id == that.id)) {
            return false;
        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(name, that.name)) {
            return false;
        }
        if (!(imageId == that.imageId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(imageUri, that.imageUri)) {
            return false;
        }
        if (!(count == that.count)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // id is multiplied by 31 and combined with name, then imageId, imageUri and count are each
        // added and multiplied in turn. Long.hashCode(-1) is 0, because the two 32-bit halves
        // cancel, so an imageId of -1 hashes the same as 0.
        return ((ApiUtils.hashCombineString(Long.hashCode(id) * 31, 31, name) + Long.hashCode(imageId)) * 31 + imageUri.hashCode()) * 31 + Integer.hashCode(count);
    }

    @Override
    public String toString() {
        return backend.Codes.appendIntAndChar(
                new StringBuilder("BucketItem(id=").append(id)
                        .append(", name=").append(name)
                        .append(", imageId=").append(imageId)
                        .append(", imageUri=").append(imageUri)
                        .append(", count="), count, ')');
    }

    public final long id;
    public final String name;
    public final long imageId;
    public final Uri imageUri;
    public final int count;
}
