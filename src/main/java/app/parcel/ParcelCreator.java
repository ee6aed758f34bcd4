/*
 * Rebuilds campaign objects from parcels and makes typed arrays for them, picking the class by
 * kind: 16 to 22 and 28. For most kinds the class's own Parcel constructor reads the fields, but
 * the three entry kinds 20 to 22 are read field by field here and then passed to a constructor.
 * Kinds 23 to 27 and any other value throw IllegalArgumentException.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.ParcelableEntry;
import app.campaign.AddressPrize;
import app.campaign.CountPrize;
import app.campaign.LabelCount;
import app.campaign.NamedCampaignEntry;
import app.campaign.PeriodCampaignEntry;
import app.campaign.SerialPrize;
import app.campaign.StubCampaignEntry;

// One creator shared by the campaign parcelables; the kind picks the class.
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Chosen at construction and not checked until one of the methods runs.
     */
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 16:
                return new LabelCount(parcel);
            case 17:
                return new CountPrize(parcel);
            case 18:
                return new AddressPrize(parcel);
            case 19:
                return new SerialPrize(parcel);
            case 20: {
                // Entries are written as owner, campaignId, then their own fields.
                CountPrize owner = parcel.readParcelable(CountPrize.class.getClassLoader());
                String campaignId = parcel.readString();
                String label = parcel.readString();
                String note = parcel.readString();
                return new PeriodCampaignEntry(owner, campaignId, label, note);
            }
            // Reads the AddressPrize owner with its class's loader, the campaign id, then a single
            // string that becomes the third constructor argument; the reads must follow the order
            // the entry was written in, or every later field shifts.
            case 21: {
                AddressPrize owner = parcel.readParcelable(AddressPrize.class.getClassLoader());
                String campaignId = parcel.readString();
                return new NamedCampaignEntry(owner, campaignId, parcel.readString());
            }
            // Same layout as kind 21, but with a SerialPrize owner.
            case 22: {
                SerialPrize owner = parcel.readParcelable(SerialPrize.class.getClassLoader());
                String campaignId = parcel.readString();
                return new StubCampaignEntry(owner, campaignId, parcel.readString());
            }
            // Like kinds 16 to 19, this kind reads itself through its own Parcel constructor.
            case 28:
                return new ParcelableEntry(parcel);
            default:
                throw new IllegalArgumentException("unknown parcel kind " + this.kind);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 16:
                return new LabelCount[size];
            case 17:
                return new CountPrize[size];
            case 18:
                return new AddressPrize[size];
            case 19:
                return new SerialPrize[size];
            case 20:
                return new PeriodCampaignEntry[size];
            case 21:
                return new NamedCampaignEntry[size];
            case 22:
                return new StubCampaignEntry[size];
            case 28:
                return new ParcelableEntry[size];
            // Kinds 23 to 27 land here as well, since no class is mapped to them.
            default:
                throw new IllegalArgumentException("unknown parcel kind " + this.kind);
        }
    }
}
