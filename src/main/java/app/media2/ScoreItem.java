/*
 * A push message for a score entry, holding a score, a category and a description. Its created and
 * expiry dates may be null, so it writes -1 in their place and reads -1 back as null. The update
 * date is always set, either to now or from the parcel.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import app.parser.ApiUtils;

import java.util.Date;

public final class ScoreItem extends PushMessage {

    public final int score;
    public final String category;
    public final String description;

    public ScoreItem(int score, String category, String description) {
        // The push id is built from "Score" and the description; title, body, created and expiry
        // dates are null, the function is fixed and the update time is now.
        super(ApiUtils.appendString("Score", description), null, null, "StealthScoring", null, null, new Date(), false);
        this.score = score;
        this.category = category;
        this.description = description;
    }

    public ScoreItem(Parcel parcel) {
        // Dates are read in the order written: created and expiry go through the -1 check, and
        // updated is read directly.
        super(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), readDate(parcel), readDate(parcel), new Date(parcel.readLong()), parcel.readInt() == 1);

        score = parcel.readInt();
        category = parcel.readString();
        description = parcel.readString();
    }

    /**
     * -1 is the null marker, so a real date exactly one millisecond before the epoch would also
     * read back as null.
     */
    private static Date readDate(Parcel parcel) {
        long time = parcel.readLong();
        return time == -1L ? null : new Date(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(kind);
        // Null dates are written as -1. updatedDate has no such check and must be set.
        dest.writeLong(createdDate == null ? -1L : createdDate.getTime());
        dest.writeLong(expiryDate == null ? -1L : expiryDate.getTime());
        dest.writeLong(updatedDate.getTime());
        dest.writeInt(read ? 1 : 0);

        // The three score fields follow the base fields, matching the order the parcel constructor
        // reads them.
        dest.writeInt(score);
        dest.writeString(category);
        dest.writeString(description);
    }

    /**
     * Built by the shared IndexedCreator with index 7.
     */
    public static final Parcelable.Creator<ScoreItem> CREATOR = new parcelable.IndexedCreator(7);
}
