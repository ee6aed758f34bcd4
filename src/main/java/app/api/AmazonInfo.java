/*
 * Carries a song's shop item between Android components as a Parcelable, writing its five strings
 * and reading them back in one fixed order.
 */
package app.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song's item in the online shop: its jacket images (imageUrl is the normal size), the item's
 * name and its page.
 */
public final class AmazonInfo implements Parcelable {
    public final String imageUrl;
    public final String imageUrlSmall;
    public final String imageUrlLarge;
    public final String itemName;
    public final String itemUrl;

    public AmazonInfo(String imageUrl, String imageUrlSmall, String imageUrlLarge, String itemName, String itemUrl) {
        this.imageUrl = imageUrl;
        this.imageUrlSmall = imageUrlSmall;
        this.imageUrlLarge = imageUrlLarge;
        this.itemName = itemName;
        this.itemUrl = itemUrl;
    }

    /**
     * Java evaluates the arguments left to right, so the strings are read in the order
     * writeToParcel writes them. Reordering either side would swap fields, for example imageUrl
     * with imageUrlSmall.
     */
    public AmazonInfo(Parcel parcel) {
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(imageUrlSmall);
        dest.writeString(imageUrlLarge);
        dest.writeString(itemName);
        dest.writeString(itemUrl);
    }

    /**
     * Android finds this field by its exact name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AmazonInfo> CREATOR = new Parcelable.Creator<AmazonInfo>() {
        @Override
        public AmazonInfo createFromParcel(Parcel parcel) {
            return new AmazonInfo(parcel);
        }

        @Override
        public AmazonInfo[] newArray(int size) {
            return new AmazonInfo[size];
        }
    };
}
