/*
 * One Parcelable.Creator that serves many parcelable types, chosen by the kind number given at
 * construction. createFromParcel builds one instance of that type from a parcel, and newArray
 * allocates an array of it. The two switches must map each kind to the same type, or a parcelled
 * array would be created with the wrong element class.
 */
package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.SongItem;
import app.campaign.SerialPrize;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Kinds 0 to 10 each name one type; for example kind 0 is SpnaviItem, as its CREATOR uses.
        // Any other kind, negative ones included, falls through to ReservationInfo.
        switch (this.kind) {
            case 0:
                return new SpnaviItem(parcel);
            case 1:
                return new ParcelableItem(parcel);
            case 2:
                return new ParcelItem(parcel);
            case 3:
                return new SerialPrize(parcel);
            case 4:
                return new SearchResultItem(parcel);
            case 5:
                return new Campaign(parcel);
            case 6:
                return new ParcelableNote(parcel);
            case 7:
                return new SongItem(parcel);
            case 8:
                return new ContentRowHolder(parcel);
            case 9:
                return new PlayHistoryItem(parcel);
            case 10:
                return new PlayHistoryEntry(parcel);
            default:
                return new ReservationInfo(parcel);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Uses the same kind-to-type table as createFromParcel. size goes straight into the array
        // creation, so a negative size throws NegativeArraySizeException.
        switch (this.kind) {
            case 0:
                return new SpnaviItem[size];
            case 1:
                return new ParcelableItem[size];
            case 2:
                return new ParcelItem[size];
            case 3:
                return new SerialPrize[size];
            case 4:
                return new SearchResultItem[size];
            case 5:
                return new Campaign[size];
            case 6:
                return new ParcelableNote[size];
            case 7:
                return new SongItem[size];
            case 8:
                return new ContentRowHolder[size];
            case 9:
                return new PlayHistoryItem[size];
            case 10:
                return new PlayHistoryEntry[size];
            default:
                return new ReservationInfo[size];
        }
    }
}
