/*
 * A prize that carries an integer count and optional start and end availability dates, and can be
 * written to and rebuilt from an Android Parcel. writeToParcel writes the six Prize strings, the
 * count as an int and each date as epoch milliseconds. The Parcel constructor reads them back in
 * that same order, so the two must always change together.
 */
package app.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.parcel.ParcelCreator;

public final class CountPrize extends Prize {
    public static final Parcelable.Creator<CountPrize> CREATOR;
    public final int count;
    public final Date availableStart;
    public final Date availableEnd;

    public CountPrize(String prizeId, String prizeName, String prizeDescription, String campaignId, String imageUrl, String winMessage, int count, Date availableStart, Date availableEnd) {
        super(prizeId, prizeName, prizeDescription, campaignId, imageUrl, winMessage);
        this.count = count;
        this.availableStart = availableStart;
        this.availableEnd = availableEnd;
    }

    /**
     * Reads must mirror writeToParcel: six strings for Prize, one int for the count, then two
     * longs for the dates.
     */
    public CountPrize(Parcel parcel) {
        super(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        this.count = parcel.readInt();
        // A stored 0 stands for no date, so a Date set exactly to the epoch would come back as
        // null.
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
        parcel.writeInt(this.count);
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
        CREATOR = new ParcelCreator(17);
    }
}
