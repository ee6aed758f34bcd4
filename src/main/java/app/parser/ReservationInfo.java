/*
 * Immutable record of sixteen fields, built directly, from a GroupItem, or from an Android Parcel,
 * and written back to a Parcel. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order, so adding or moving a field means changing both in step. Booleans travel as 1 or 0
 * ints, dates as epoch milliseconds, and kind as a name string.
 */
package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.GroupItem;

import java.util.Date;

public final class ReservationInfo implements Parcelable
{
    public final String reservationKey;
    public final String ticketNo;
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    public final String url;
    public final boolean active;
    public final Date startTime;
    public final Date endTime;
    public final long timestamp;
    public final String body;
    public final String info;
    public final int kind;
    public final String note;
    public final boolean flagged;
    public final Date updatedTime;

    public ReservationInfo(String reservationKey, String ticketNo, String title, String subtitle, boolean enabled,
        String url, boolean active, Date startTime, Date endTime, long timestamp, String body, String info, int kind,
        String note, boolean flagged, Date updatedTime) {
        this.reservationKey = reservationKey;
        this.ticketNo = ticketNo;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.url = url;
        this.active = active;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timestamp = timestamp;
        this.body = body;
        this.info = info;
        this.kind = kind;
        this.note = note;
        this.flagged = flagged;
        this.updatedTime = updatedTime;
    }

    public ReservationInfo(GroupItem item) {
        // The item is a stamp group of the stamp stores (StampRepository, StampDatabase), read
        // under the names they fill; the inverse of the stores' mapping (PhotoTopFragment).
        this.reservationKey = item.groupId;
        this.ticketNo = item.title;
        this.title = item.shortTitle;
        this.subtitle = item.text;
        // Each flag is true only when its source value is exactly 1; 0, 2 or any other number
        // gives false.
        this.enabled = item.defaultStampFlg == 1;
        this.url = item.enterprise;
        this.active = item.availableDv == 1;
        this.startTime = SongApi.parseDateTime(item.startDate);
        this.endTime = SongApi.parseDateTime(item.endDate);
        this.timestamp = item.stampSize;
        this.body = item.imagePic;
        this.info = item.stampThumbnail;
        // kind is 2 only for a resourceDv of 2; every other value, including 0, becomes 1.
        this.kind = item.resourceDv == 2 ? 2 : 1;
        this.note = item.copyright;
        // flagged has no source in GroupItem and always starts false on this path.
        this.flagged = false;
        this.updatedTime = SongApi.parseDateTime(item.updateDate);
    }

    public ReservationInfo(Parcel parcel) {
        this.reservationKey = parcel.readString();
        this.ticketNo = parcel.readString();
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        // Any int other than 1 reads back as false, which matches the 1 or 0 that writeToParcel
        // writes.
        this.enabled = parcel.readInt() == 1;
        this.url = parcel.readString();
        this.active = parcel.readInt() == 1;
        // Dates are rebuilt from the epoch milliseconds that writeToParcel wrote with getTime.
        this.startTime = new Date(parcel.readLong());
        this.endTime = new Date(parcel.readLong());
        this.timestamp = parcel.readLong();
        this.body = parcel.readString();
        this.info = parcel.readString();
        // kind is read back through ApiUtils.stampKindFromName after being written through
        // stampKindName.
        this.kind = ApiUtils.stampKindFromName(parcel.readString());
        this.note = parcel.readString();
        this.flagged = parcel.readInt() == 1;
        this.updatedTime = new Date(parcel.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.reservationKey);
        parcel.writeString(this.ticketNo);
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeString(this.url);
        parcel.writeInt(this.active ? 1 : 0);
        // getTime is called on each date, so startTime, endTime and updatedTime must be non-null
        // before writing.
        parcel.writeLong(this.startTime.getTime());
        parcel.writeLong(this.endTime.getTime());
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.body);
        parcel.writeString(this.info);
        parcel.writeString(ApiUtils.stampKindName(this.kind));
        parcel.writeString(this.note);
        parcel.writeInt(this.flagged ? 1 : 0);
        parcel.writeLong(this.updatedTime.getTime());
    }

    public static final Parcelable.Creator<ReservationInfo> CREATOR
    = new ParcelCreator(11);
}
