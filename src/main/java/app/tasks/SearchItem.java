/*
 * Parcelable search query made of a required word, an optional option string, a SearchKind and a
 * MatchType, compared by value over all four. writeToParcel writes the four as strings, the enums
 * by name, and SearchItemCreator reads them back in the same order.
 */
package app.tasks;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

public final class SearchItem implements Parcelable {
    public static final SearchItemCreator CREATOR = new SearchItemCreator();
    public final SearchKind kind;
    public final MatchType match;
    public final String option;
    public final String word;

    /**
     * word, kind and match must be non-null or the checks throw; option (str2) may be null.
     */
    public SearchItem(String str, String str2, SearchKind searchKind, MatchType matchType) {
        Intrinsics.checkNotNullParameter(str, "word");
        Intrinsics.checkNotNullParameter(searchKind, "kind");
        Intrinsics.checkNotNullParameter(matchType, "match");
        this.word = str;
        this.option = str2;
        this.kind = searchKind;
        this.match = matchType;
    }

    public final int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchItem)) {
            return false;
        }
        SearchItem searchItem = (SearchItem) obj;
        if (!Intrinsics.areEqual(this.word, searchItem.word)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.option, searchItem.option)) {
            return false;
        }
        if (this.kind != searchItem.kind) {
            return false;
        }
        if (this.match == searchItem.match) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int hashCode;
        // Combines as ((word*31 + option)*31 + kind)*31 + match, with a null option contributing
        // 0. The enum hashes are identity based, so the value is stable within one process but can
        // differ between processes.
        int hashCode2 = this.word.hashCode() * 31;
        String str = this.option;
        if (str == null) {
            hashCode = 0;
        } else {
            hashCode = str.hashCode();
        }
        int hashCode3 = (hashCode + hashCode2) * 31;
        int hashCode4 = (this.kind.hashCode() + hashCode3) * 31;
        return this.match.hashCode() + hashCode4;
    }

    public String toString() {
        String str = this.word;
        String str2 = this.option;
        SearchKind searchKind = this.kind;
        MatchType matchType = this.match;
        return "SearchItem(word=" + str + ", option=" + str2 + ", kind=" + searchKind + ", match=" + matchType + ")";
    }

    public final void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order here must match the read order in SearchItemCreator. Enums are written
        // by name, so renaming a constant makes valueOf throw when a parcel written under the old
        // name is read.
        parcel.writeString(this.word);
        parcel.writeString(this.option);
        parcel.writeString(this.kind.name());
        parcel.writeString(this.match.name());
    }
}
