/*
 * Parcelable pair of non-null URIs, a full image and its thumbnail, with value equality over both.
 * writeToParcel stores them as image then thumbnail. The CREATOR, an ImageItemCreator, reads them
 * back in that same order to rebuild the item.
 */
package model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import check.Checks;

public final class ImageItem implements Parcelable {
    public static final ImageItemCreator CREATOR;
    public final Uri imageUri;
    public final Uri thumbnailUri;

    public ImageItem(Uri imageUri, Uri thumbnailUri) {
        Checks.checkNotNullParameter(imageUri, "imageUri");
        Checks.checkNotNullParameter(thumbnailUri, "thumbnailUri");
        this.imageUri = imageUri;
        this.thumbnailUri = thumbnailUri;
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ImageItem)) {
            return false;
        }
        if (!Checks.areEqual(this.imageUri, ((ImageItem)object).imageUri)) {
            return false;
        }
        return Checks.areEqual(this.thumbnailUri, ((ImageItem)object).thumbnailUri);
    }

    @Override
    public final int hashCode() {
        return this.thumbnailUri.hashCode() + this.imageUri.hashCode() * 0x1F;
    }

    @Override
    public final String toString() {
        return "ImageItem(imageUri=" + this.imageUri + ", thumbnailUri=" + this.thumbnailUri + ')';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Checks.checkNotNullParameter(parcel, "parcel");
        // The write order must match createFromParcel in ImageItemCreator, which reads the image
        // URI first.
        parcel.writeParcelable(this.imageUri, flags);
        parcel.writeParcelable(this.thumbnailUri, flags);
    }

    static {
        // Android looks up this public static field named CREATOR to rebuild instances from a
        // Parcel.
        CREATOR = new ImageItemCreator();
    }
}
