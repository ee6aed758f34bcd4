/*
 * Immutable note (label, detail, link, enabled flag, update time) that can be sent through an
 * Android Parcel. writeToParcel and the Parcel constructor must keep the same field order, or
 * values land in the wrong fields.
 */
package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class ParcelableNote implements Parcelable {
    public ParcelableNote(
            final String label,
            final String detail,
            final String link,
            final boolean alerted,
            final Date timestamp) {
        this.label = label;
        this.detail = detail;
        this.link = link;
        this.enabled = alerted;
        this.updatedAt = timestamp;
    }

    public ParcelableNote(Parcel in) {
        label = in.readString();
        detail = in.readString();
        link = in.readString();
        // Only 1 reads as true; writeToParcel writes 1 or 0.
        enabled = (in.readInt() == 1);
        updatedAt = new Date(in.readLong());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.detail);
        dest.writeString(this.link);
        dest.writeInt(this.enabled ? 1 : 0);
        // The time is sent as epoch milliseconds, so updatedAt must not be null here.
        dest.writeLong(this.updatedAt.getTime());
    }
    public static final Parcelable.Creator<ParcelableNote> CREATOR = new ParcelCreator(6);

    final public String label;
    final public String detail;
    final public String link;
    final public boolean enabled;
    final public Date updatedAt;
}
