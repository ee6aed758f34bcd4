/*
 * Mutable counterpart of ImageBucket whose count starts at 1 for the first image and is the only
 * field that can change after construction.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import android.net.Uri;

public final class PendingBucket {
    public final long id;
    public final String name;
    public final long oneImageId;
    public final Uri oneImageUri;
    public int count;

    public PendingBucket(long id, String name, long oneImageId, Uri oneImageUri) {
        this.id = id;
        this.name = name;
        this.oneImageId = oneImageId;
        this.oneImageUri = oneImageUri;
        count = 1;
    }
}
