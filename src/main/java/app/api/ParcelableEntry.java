package app.api;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;
import app.velrera.ParcelItem;

public final class ParcelableEntry implements Parcelable {

    // shared creator; variant 28 builds this class
    public static final Creator<ParcelableEntry> CREATOR = new ParcelCreator(28);
    public final ParcelItem item;
    public final String title;
    /** The video's playable stream url (the second value; title is the older name of it). */
    public final String url;

    public ParcelableEntry(ParcelItem parcelItem, String str) {
        this.item = parcelItem;
        this.title = str;
        this.url = str;
    }

    /**
     * Reads the item, then the title, which is the order writeToParcel writes them. Changing one
     * side without the other misreads the parcel.
     */
    public ParcelableEntry(Parcel parcel) {
        this.item = (ParcelItem) parcel.readParcelable(ParcelItem.class.getClassLoader());
        this.title = parcel.readString();
        this.url = this.title;
    }

    @Override
    public final int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.item, i);
        parcel.writeString(this.title);
    }
}
