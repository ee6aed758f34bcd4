/*
 * Abstract Parcelable base that fixes the owning Prize and campaign id at construction; each
 * subclass supplies its own isActive.
 */
package app.campaign;

import android.os.Parcelable;

public abstract class CampaignEntry implements Parcelable {
    public final Prize owner;
    public final String campaignId;

    public CampaignEntry(Prize owner, String campaignId) {
        this.owner = owner;
        this.campaignId = campaignId;
    }

    public abstract boolean isActive();
}
