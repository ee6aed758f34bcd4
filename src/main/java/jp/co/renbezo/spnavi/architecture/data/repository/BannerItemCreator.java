/*
 * Parcelable creator that rebuilds BannerItem objects from a Parcel and allocates BannerItem
 * arrays of the requested size; a null parcel is rejected before any reading, and newArray returns
 * an array filled with nulls.
 */
package jp.co.renbezo.spnavi.architecture.data.repository;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class BannerItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        return new BannerItem(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BannerItem[size];
    }
}
