/*
 * Rebuilds a SearchItem from a parcel by reading word, option, kind name and match name in the
 * order writeToParcel writes them.
 */
package app.tasks;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

public final class SearchItemCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String readString = parcel.readString();
        // Only the option string may be null; a null word or enum name throws here. An unknown
        // name makes valueOf throw IllegalArgumentException.
        Intrinsics.checkNotNull(readString);
        String readString2 = parcel.readString();
        String readString3 = parcel.readString();
        Intrinsics.checkNotNull(readString3);
        SearchKind valueOf = SearchKind.valueOf(readString3);
        String readString4 = parcel.readString();
        Intrinsics.checkNotNull(readString4);
        return new SearchItem(readString, readString2, valueOf, MatchType.valueOf(readString4));
    }

    @Override
    public Object[] newArray(int i) {
        return new SearchItem[i];
    }
}
