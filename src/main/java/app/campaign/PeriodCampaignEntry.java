/*
 * Campaign entry on a CountPrize, active while server time lies within the prize's availability
 * window; label and note are carried along and parcelled after the owner and campaign id.
 */
package app.campaign;

import android.os.Parcel;

import java.util.Date;

import app.parcel.ParcelCreator;

public final class PeriodCampaignEntry extends CampaignEntry {

    public String label;
    public String note;

    public PeriodCampaignEntry(CountPrize owner, String campaignId, String label, String note) {
        super(owner, campaignId);
        this.label = label;
        this.note = note;
    }

    @Override
    public boolean isActive() {
        Date serverTime = CampaignManager.instance.getServerTime();
        if (serverTime == null) {
            return false;
        }
        CountPrize owner = (CountPrize) this.owner;
        if (owner.availableStart != null && owner.availableStart.compareTo(serverTime) > 0) {
            return false;
        }
        return owner.availableEnd == null || owner.availableEnd.compareTo(serverTime) >= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeParcelable(this.owner, flags);
        p.writeString(this.campaignId);
        p.writeString(this.label);
        p.writeString(this.note);
    }

    public PeriodCampaignEntry(Prize owner, String campaignId) {
        super(owner, campaignId);
    }

    public static final Creator<PeriodCampaignEntry> CREATOR = new ParcelCreator(20);
}
