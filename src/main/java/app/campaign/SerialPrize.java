/*
 * A prize that carries a serial description URL and optional start and end availability dates, and
 * can be written to and rebuilt from an Android Parcel. The field constructor filters each date by
 * its calendar year before storing it. The Parcel constructor does not repeat that filter; it only
 * turns a stored 0 back into null. writeToParcel and the Parcel constructor must keep the same
 * order: six Prize strings, the URL, then two longs.
 */
package app.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import app.parcel.ParcelCreator;

public final class SerialPrize extends Prize {
    public static final Parcelable.Creator<SerialPrize> CREATOR;
    public final String serialDescUrl;
    public final Date availableStart;
    public final Date availableEnd;

    public SerialPrize(String prizeId, String prizeName, String prizeDescription, String campaignId, String imageUrl, String winMessage, String serialDescUrl, Date availableStart, Date availableEnd) {
        super(prizeId, prizeName, prizeDescription, campaignId, imageUrl, winMessage);
        this.serialDescUrl = serialDescUrl;
        // dates up to 2016 are treated as unset
        Calendar cal = Calendar.getInstance();
        cal.setTime(availableStart);
        // A date in 2017 or later is kept, while one anywhere in 2016 or
        // earlier becomes null.
        if (2016 < cal.get(Calendar.YEAR)) {
            this.availableStart = availableStart;
        } else {
            this.availableStart = null;
        }
        // A new Calendar is fetched for the end date, so the end date's year is worked out
        // separately from the start date's.
        cal = Calendar.getInstance();
        cal.setTime(availableEnd);
        if (2016 < cal.get(Calendar.YEAR)) {
            this.availableEnd = availableEnd;
        } else {
            this.availableEnd = null;
        }
    }

    public SerialPrize(Parcel parcel) {
        super(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        this.serialDescUrl = parcel.readString();
        // A stored 0 stands for no date; a date dropped by the year filter was written as 0 and so
        // comes back as null.
        long dateMs = parcel.readLong();
        if (dateMs == 0L) {
            this.availableStart = null;
        } else {
            this.availableStart = new Date(dateMs);
        }
        long dateMs2 = parcel.readLong();
        if (dateMs2 == 0L) {
            this.availableEnd = null;
        } else {
            this.availableEnd = new Date(dateMs2);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int unused) {
        parcel.writeString(this.prizeId);
        parcel.writeString(this.prizeName);
        parcel.writeString(this.prizeDescription);
        parcel.writeString(this.campaignId);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.winMessage);
        parcel.writeString(this.serialDescUrl);
        Date date = this.availableStart;
        // A null date is written as 0 so that the Parcel constructor can turn it back into null.
        long datems = date == null ? 0L : date.getTime();
        parcel.writeLong(datems);
        date = this.availableEnd;
        datems = date == null ? 0L : date.getTime();
        parcel.writeLong(datems);
    }

    static {
        // Built once when the class loads, so every instance shares the one Parcelable.Creator
        // that rebuilds it.
        CREATOR = new ParcelCreator(19);
    }
}
