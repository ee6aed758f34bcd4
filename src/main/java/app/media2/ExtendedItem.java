/*
 * A push message with two extra strings, detail and memo. It writes the base fields to a Parcel
 * first, then appends the two extras, and rebuilds itself from a Parcel in the same order.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class ExtendedItem extends PushMessage {

    public final String detail;
    public final String memo;

    public ExtendedItem(Parcel parcel) {
        // Java evaluates arguments left to right, so these reads follow the write order exactly:
        // code, title, body, kind, three millisecond dates, then the read flag, where only 1
        // counts as true.
        super(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), new Date(parcel.readLong()), new Date(parcel.readLong()), new Date(parcel.readLong()), parcel.readInt() == 1);

        // The extras are read after the base fields because writeToParcel puts them last.
        detail = parcel.readString();
        memo = parcel.readString();
    }

    /**
     * Unlike the parcel order, the push id comes eighth here and is passed to super first.
     */
    public ExtendedItem(String title, String body, String function, Date createdDate, Date expiryDate, Date updatedDate, boolean read, String pushId, String detail, String memo) {
        super(pushId, title, body, function, createdDate, expiryDate, updatedDate, read);
        this.detail = detail;
        this.memo = memo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All three dates must be non-null, since each one is unwrapped with getTime before the extras
     * are appended.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(kind);
        dest.writeLong(createdDate.getTime());
        dest.writeLong(expiryDate.getTime());
        dest.writeLong(updatedDate.getTime());
        dest.writeInt(read ? 1 : 0);

        dest.writeString(detail);
        dest.writeString(memo);
    }

    /**
     * Rebuilt through the shared IndexedCreator with index 6, which has to read what writeToParcel
     * writes.
     */
    public static final Parcelable.Creator<ExtendedItem> CREATOR = new parcelable.IndexedCreator(6);
}
