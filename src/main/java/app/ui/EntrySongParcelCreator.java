package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.tasks.SearchItem;
import m9.f_2;

/**
 * Reads in a fixed order, the SearchItem parcelable first and then the string. The writing side
 * must use the same order.
 */
public final class EntrySongParcelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        f_2.e(source, "parcel");
        Parcelable parcelable = source.readParcelable(SearchItem.class.getClassLoader());
        f_2.b(parcelable);
        return new SearchItemWithText(
                (SearchItem) parcelable,
                source.readString());
    }

    @Override
    public Object[] newArray(int size) {
        return new SearchItemWithText[size];
    }
}
