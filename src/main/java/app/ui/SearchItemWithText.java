/*
 * An immutable pair of a search item and an optional text, which can be passed through a Parcel.
 * Equality, hashing and toString all use both fields.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.tasks.SearchItem;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Intrinsics;

public final class SearchItemWithText implements Parcelable {
    public final SearchItem searchItem;
    public final String text;

    public SearchItemWithText(SearchItem searchItem, String text) {
        // searchItem must not be null; text may be null.
        Intrinsics.checkNotNullParameter(searchItem, "searchItem");
        this.searchItem = searchItem;
        this.text = text;
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchItemWithText)) {
            return false;
        }
        SearchItemWithText other = (SearchItemWithText) obj;
        // areEqual also handles null, so two instances with null text are equal when their search
        // items are equal.
        if (!Intrinsics.areEqual(this.searchItem, other.searchItem)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, other.text)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Example: a searchItem hash of 2 with null text gives 2 * 31 + 0 = 62.
        int result = this.searchItem.hashCode() * 31;
        String str = this.text;
        return result + (str == null ? 0 : str.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SearchItemWithText(searchItem=");
        sb.append(this.searchItem);
        sb.append(", text=");
        return sb.append(this.text).append(')').toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The search item is written before the text, so whatever reads the parcel must read in
        // the same order.
        parcel.writeParcelable(this.searchItem, flags);
        parcel.writeString(this.text);
    }

    public static final EntrySongParcelCreator CREATOR = new EntrySongParcelCreator();
}
