/*
 * Rebuilds a SearchItemWithText from a parcel by reading a SearchItem and then a string, so the
 * writer must use that order.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.tasks.SearchItem;
import kotlin.jvm.internal.Intrinsics;

public final class EntrySongParcelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        Intrinsics.checkNotNullParameter(source, "parcel");
        Parcelable parcelable = source.readParcelable(SearchItem.class.getClassLoader());
        // A null SearchItem ends unparceling with a NullPointerException.
        Intrinsics.checkNotNull(parcelable);
        return new SearchItemWithText(
                (SearchItem) parcelable,
                source.readString());
    }

    @Override
    public Object[] newArray(int size) {
        return new SearchItemWithText[size];
    }
}
