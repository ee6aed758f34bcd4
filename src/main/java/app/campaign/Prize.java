package app.campaign;

import android.os.Parcelable;

/**
 * A prize of a campaign: its id and name, its description, the campaign it belongs to, its image
 * and the message shown when it is won. The kinds of prize (count, serial, address) add their own
 * fields and write these six first, in this order, to a parcel.
 */
public abstract class Prize implements Parcelable {
    public final String prizeId;
    public final String prizeName;
    public final String prizeDescription;
    public final String campaignId;
    public final String imageUrl;
    public final String winMessage;
    /** The prize's name as shown (prizeName). */
    public final String name;
    /** The message shown when it is won (winMessage). */
    public final String message;
    /** The prize id as the prize lists and screens name it. */
    public final String id;
    public final String code;
    public final String owner;
    /** As the prize choice screen reads them: the prize id and the text listed for it. */
    public final String startDate;
    public final String endDate;

    public Prize(String prizeId, String prizeName, String prizeDescription, String campaignId,
            String imageUrl, String winMessage) {
        this.prizeId = prizeId;
        this.prizeName = prizeName;
        this.prizeDescription = prizeDescription;
        this.campaignId = campaignId;
        this.imageUrl = imageUrl;
        this.winMessage = winMessage;
        this.name = prizeName;
        this.message = winMessage;
        this.id = prizeId;
        this.code = prizeId;
        this.owner = prizeId;
        this.startDate = prizeId;
        this.endDate = prizeName;
    }
}
