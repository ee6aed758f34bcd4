/*
 * A push message with no fields beyond PushMessage's own. It adds writing itself into a Parcel and
 * a creator for reading it back.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class BasicItem extends PushMessage {

    /**
     * The arguments in PushMessage's order: push id (code), title, body, function (kind).
     */
    public BasicItem(String pushId, String title, String body, String function, Date createdDate, Date expiryDate, Date updatedDate, boolean read) {
        super(pushId, title, body, function, createdDate, expiryDate, updatedDate, read);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code, title, body and kind, then the three dates as epoch milliseconds, then read as
     * 1 or 0. All three dates must be non-null, because each one is unwrapped with getTime.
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
    }

    /**
     * Built by the shared IndexedCreator with index 4. Whatever it reads has to follow the write
     * order above.
     */
    public static final Parcelable.Creator<BasicItem> CREATOR = new parcelable.IndexedCreator(4);
}
