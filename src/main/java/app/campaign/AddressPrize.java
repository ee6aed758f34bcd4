/*
 * A prize that carries an address value and optional start and end availability dates, and can be
 * written to and rebuilt from an Android Parcel. writeToParcel writes the six Prize strings, then
 * the address, then each date as epoch milliseconds. The Parcel constructor reads the values back
 * in exactly that order, so the two must always change together.
 */
package app.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.parcel.ParcelCreator;

public final class AddressPrize extends Prize {
    public static final Parcelable.Creator<AddressPrize> CREATOR;
    public final String address;
    public final Date availableStart;
    public final Date availableEnd;

    /**
     * The seventh string becomes the address, which loadPrizes takes from addr_input_url. The six
     * before it go to Prize in writeToParcel order.
     */
    public AddressPrize(String prizeId, String prizeName, String prizeDescription, String campaignId, String imageUrl, String winMessage, String address, Date availableStart, Date availableEnd) {
        super(prizeId, prizeName, prizeDescription, campaignId, imageUrl, winMessage);
        this.address = address;
        this.availableStart = availableStart;
        this.availableEnd = availableEnd;
    }

    /**
     * Reads must mirror writeToParcel: six strings for Prize, then the address, then the start and
     * end as longs.
     */
    public AddressPrize(Parcel parcel) {
        super(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        this.address = parcel.readString();
        // A stored 0 stands for no date, so on reading 0 becomes null; a Date set exactly to the
        // epoch would also come back as null.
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
        parcel.writeString(this.address);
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
        CREATOR = new ParcelCreator(18);
    }
}
