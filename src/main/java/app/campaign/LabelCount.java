/*
 * Parcelable pair of a label and a count. The Parcel constructor reads the string and then the
 * int, the same order writeToParcel writes them, so the two must change together.
 */
package app.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

public final class LabelCount implements Parcelable {

    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public LabelCount(Parcel src) {
        label = src.readString();
        count = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(count);
    }

    public final String label;

    public final int count;

    public static final Creator<LabelCount> CREATOR = new ParcelCreator(16);
}
