/*
 * Holds a new-song push message on top of PushMessage and moves it across a Parcel. The
 * constructor passes the shared fields to PushMessage, then copies slc into songId and detail and
 * artistId into memo, so these aliases always match. writeToParcel writes the values in the
 * constructor's argument order, and CREATOR reads them back in that same order into the same
 * constructor.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A "new song released" push: besides the message, the song's number (slc; opened first when
 * set) and its artist's id, song name and artist name. detail is the song number and memo the
 * artist id, as the message list reads them.
 */
public final class NewSongPush extends PushMessage {
    public final String slc;
    public final String artistId;
    public final String songName;
    public final String artistName;
    public final Date receiveDate;
    public final String songId;
    public final String detail;
    public final String memo;

    public NewSongPush(String title, String body, String function, Date startDate, Date endDate,
            Date receiveDate, boolean read, String pushId, String slc, String artistId,
            String songName, String artistName) {
        super(pushId, title, body, function, startDate, endDate, receiveDate, read);
        this.slc = slc;
        this.artistId = artistId;
        this.songName = songName;
        this.artistName = artistName;
        // Set from the same argument that PushMessage stores as receiveDate, so both fields hold
        // the same date.
        this.receiveDate = receiveDate;
        this.songId = slc;
        this.detail = slc;
        this.memo = artistId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(function);
        // A null date is written as -1, which readDate turns back into null.
        dest.writeLong(startDate == null ? -1L : startDate.getTime());
        dest.writeLong(endDate == null ? -1L : endDate.getTime());
        dest.writeLong(receiveDate == null ? -1L : receiveDate.getTime());
        // read is written as an int, 1 for true and 0 for false. createFromParcel counts only 1 as
        // true.
        dest.writeInt(read ? 1 : 0);
        dest.writeString(pushId);
        dest.writeString(slc);
        dest.writeString(artistId);
        dest.writeString(songName);
        dest.writeString(artistName);
    }

    private static Date readDate(Parcel parcel) {
        long time = parcel.readLong();
        return time == -1L ? null : new Date(time);
    }

    public static final Parcelable.Creator<NewSongPush> CREATOR = new Parcelable.Creator<NewSongPush>() {
        @Override
        public NewSongPush createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so each read takes the next value in the
            // order writeToParcel wrote it. A new field must be added at the same place in both.
            return new NewSongPush(parcel.readString(), parcel.readString(), parcel.readString(),
                    readDate(parcel), readDate(parcel), readDate(parcel), parcel.readInt() == 1,
                    parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString());
        }

        @Override
        public NewSongPush[] newArray(int size) {
            return new NewSongPush[size];
        }
    };
}
