/*
 * Parcelable item holding a segment id, name, kind, count and enabled flag. ParcelCreator kind 0
 * rebuilds it from parcels.
 */
package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.LogCodes;

public final class SpnaviItem implements Parcelable {
    public static final Parcelable.Creator<SpnaviItem> CREATOR = new ParcelCreator(0);
    public final int kind;
    public final int segmentId;
    public final String name;
    public final int count;
    public final boolean enabled;

    /**
     * The constructor takes its arguments in a different order (segmentId, kind, count, name,
     * enabled) from the one the parcel uses.
     */
    public SpnaviItem(int segmentId, int kind, int count, String name, boolean enabled) {
        this.segmentId = segmentId;
        this.name = name;
        this.kind = kind;
        this.count = count;
        this.enabled = enabled;
    }

    /**
     * Reads fields in the order writeToParcel writes them: segmentId, name, kind as its name text,
     * count, then enabled as 1 or 0. A change to either side must be matched on the other.
     */
    public SpnaviItem(Parcel parcel) {
        this.segmentId = parcel.readInt();
        this.name = parcel.readString();
        int k = LogCodes.parseKind(parcel.readString());
        this.kind = k;
        this.count = parcel.readInt();
        int e = parcel.readInt();
        // Any stored value other than 1 reads back as false.
        this.enabled = e == 1;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.segmentId);
        parcel.writeString(this.name);
        parcel.writeString(LogCodes.kindName(this.kind));
        parcel.writeInt(this.count);
        int e = this.enabled ? 1 : 0;
        parcel.writeInt(e);
    }
}
