package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class BasicItem extends PushMessage {

    /**
     * openUri goes into the slot that is stored and written as code.
     */
    public BasicItem(String kind, String body, String title, String openUri, Date createdDate, Date expiryDate, Date updatedDate, boolean read) {
        super(kind, body, title, openUri, createdDate, expiryDate, updatedDate, read);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match what CREATOR reads back. All three dates must be non-null, or getTime
     * throws NullPointerException.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(body);
        dest.writeString(title);
        dest.writeString(code);
        dest.writeLong(createdDate.getTime());
        dest.writeLong(expiryDate.getTime());
        dest.writeLong(updatedDate.getTime());
        dest.writeInt(read ? 1 : 0);
    }

    public static final Parcelable.Creator<BasicItem> CREATOR = new parcelable.IndexedCreator(4);
}
