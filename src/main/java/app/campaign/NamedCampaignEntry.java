/*
 * Campaign entry tied to an AddressPrize. It is active only inside the prize's availability window
 * and only when its key equals the prize's address.
 */
package app.campaign;

import android.os.Parcel;

import java.util.Date;

import app.parcel.ParcelCreator;

public final class NamedCampaignEntry extends CampaignEntry {

    public String key;

    public NamedCampaignEntry(AddressPrize owner, String campaignId, String key) {
        super(owner, campaignId);
        this.key = key;
    }

    @Override
    public boolean isActive() {
        Date serverTime = CampaignManager.instance.getServerTime();
        if (serverTime == null) {
            return false;
        } else if (((AddressPrize) this.owner).availableStart.compareTo(serverTime) > 0) {
            return false;
        } else if (((AddressPrize) this.owner).availableEnd.compareTo(serverTime) < 0) {
            return false;
        } else {
            return this.key.equals(((AddressPrize) this.owner).address);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeParcelable(this.owner, flags);
        p.writeString(this.campaignId);
        p.writeString(this.key);
    }

    public NamedCampaignEntry(Prize owner, String campaignId) {
        super(owner, campaignId);
    }

    public static final Creator<NamedCampaignEntry> CREATOR = new ParcelCreator(21);
}
