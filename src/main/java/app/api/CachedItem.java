/*
 * Parcelable cache entry exposing its lookup key and info.
 */
package app.api;

import android.os.Parcelable;

public interface CachedItem extends Parcelable {
    String getKey();
    AmazonInfo getInfo();
}
