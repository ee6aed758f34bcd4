/*
 * Rebuilds an ImageItem from a Parcel by reading two Uri values in the order
 * ImageItem.writeToParcel writes them, checking each for null.
 */
package model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import check.Checks;

public final class ImageItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Checks.checkNotNullParameter(parcel, "parcel");
        // Uri's class loader lets readParcelable create the Uri objects.
        Parcelable imageParcel = parcel.readParcelable(Uri.class.getClassLoader());
        Checks.checkNotNull(imageParcel);
        Parcelable thumbnailParcel = parcel.readParcelable(Uri.class.getClassLoader());
        Checks.checkNotNull(thumbnailParcel);
        return new ImageItem(((Uri)imageParcel), ((Uri)thumbnailParcel));
    }

    @Override
    public final Object[] newArray(int size) {
        return new ImageItem[size];
    }
}
