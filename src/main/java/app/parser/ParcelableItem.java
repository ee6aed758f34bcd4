/*
 * Pairs a string key with an AmazonInfo payload and carries both across an Android Parcel.
 * writeToParcel writes the key and then the payload, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.AmazonInfo;
import app.api.CachedItem;

public final class ParcelableItem implements CachedItem
{
    public final String key;
    public final AmazonInfo payload;

    public ParcelableItem(String key, AmazonInfo payload) {
        this.key = key;
        this.payload = payload;
    }

    public ParcelableItem(Parcel in) {
        this.key = in.readString();
        // The payload is read with AmazonInfo's class loader so its Parcelable type can be
        // resolved.
        this.payload = (AmazonInfo) in.readParcelable(AmazonInfo.class.getClassLoader());
    }

    @Override
    public AmazonInfo getInfo() {
        return this.payload;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeParcelable(this.payload, flags);
    }

    public static final Parcelable.Creator<ParcelableItem> CREATOR
    = new ParcelCreator(1);
}
