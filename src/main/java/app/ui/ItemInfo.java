/*
 * Carries a label and an index through a Parcel. writeToParcel writes the label and then the
 * index, and the Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.TypedParcelCreator;

public final class ItemInfo implements Parcelable {
    public static final Parcelable.Creator<ItemInfo> CREATOR = new TypedParcelCreator(11);
    public final String label;
    public final int index;

    public ItemInfo(String label, int index) {
        this.label = label;
        this.index = index;
    }

    public ItemInfo(Parcel parcel) {
        this.label = parcel.readString();
        this.index = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeInt(this.index);
    }
}
