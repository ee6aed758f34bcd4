/*
 * Campaign entry on a SerialPrize that stores a key. It parcels the owner, campaignId and key in
 * that order, which its creator must read back in the same order.
 */
package app.campaign;

import android.os.Parcel;

import app.parcel.ParcelCreator;

final public class StubCampaignEntry extends CampaignEntry{
    public String key;
    public StubCampaignEntry(SerialPrize owner, String campaignId, String key) {
        super(owner, campaignId);
        this.key = key;
    }

    @Override
    public boolean isActive() {
        throw null;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.owner, flags);
        parcel.writeString(this.campaignId);
        parcel.writeString(this.key);
    }

    public StubCampaignEntry(Prize owner, String campaignId) {
        super(owner, campaignId);
    }

    public static final Creator<StubCampaignEntry> CREATOR = new ParcelCreator(22);
}
