/*
 * Immutable summary of one image group: its id, display name, the id and Uri of one representative
 * image, and how many images it holds. Equality and hashing cover all five fields; PendingBucket
 * has the same fields with a mutable count.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import android.net.Uri;

import backend.Codes;
import kotlin.jvm.internal.Intrinsics;

public final class ImageBucket {
    public final long id;
    public final String name;
    public final long oneImageId;
    public final Uri oneImageUri;
    public final int count;

    public ImageBucket(long id, String name, long oneImageId, Uri oneImageUri, int count) {
        // name and the representative Uri must be non-null, which hashCode relies on when it calls
        // their hashCode without a check.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(oneImageUri, "oneImageUri");
        this.id = id;
        this.name = name;
        this.oneImageId = oneImageId;
        this.oneImageUri = oneImageUri;
        this.count = count;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageBucket)) return false;
        ImageBucket o = (ImageBucket) other;
        if (id != o.id) return false;
        if (!Intrinsics.areEqual(name, o.name)) return false;
        if (oneImageId != o.oneImageId) return false;
        if (!Intrinsics.areEqual(oneImageUri, o.oneImageUri)) return false;
        return count == o.count;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the upper 32 bits into the lower ones, so an id of 5 contributes 5
        // and the running value becomes (5*31 + name hash)*31.
        int h = ((Long.hashCode(id) * 31) + name.hashCode()) * 31;
        h = (h + Long.hashCode(oneImageId)) * 31;
        h = (h + oneImageUri.hashCode()) * 31;
        return h + Integer.hashCode(count);
    }

    @Override
    public final String toString() {
        return Codes.appendIntAndChar(new StringBuilder("Bucket(id=").append(id).append(", name=").append(name)
                .append(", oneImageId=").append(oneImageId)
                .append(", oneImageUri=").append(oneImageUri)
                .append(", count="), count, ')');
    }
}
