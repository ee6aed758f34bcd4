/*
 * Parcelable pair of an int id and a String name. writeToParcel writes the id, then the name, and
 * the Parcel constructor reads them back in that same order.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.log.TypedParcelCreator;

public final class IdNamePair implements Parcelable {
    public static final Parcelable.Creator<IdNamePair> CREATOR = new TypedParcelCreator(15);
    public final int id;
    public final String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
    }

    /**
     * Used through CREATOR to rebuild an instance; its read order has to stay in step with
     * writeToParcel.
     */
    public IdNamePair(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
    }
}
