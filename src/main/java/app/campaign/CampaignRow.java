package app.campaign;

/**
 * One condition of a campaign: its id, how many rights it can give in all and per day, how many
 * matching events make one right, and how repeats count (repeatType 0: an event counts once ever,
 * otherwise once per day; the kind of action it matches).
 */
public final class CampaignRow {
    public final String id;
    public final int maxRights;
    public final int rightsPerDay;
    public final int matchesPerRight;
    public final int repeatType;

    /** The same values under the names the campaigns use. */
    public final String key;
    public final String campaignId;
    public final int typeCode;
    public final int maxTotal;
    public final int cap;
    public final int unitCount;
    public final int count;

    public CampaignRow(String id, int maxRights, int rightsPerDay, int matchesPerRight, int repeatType) {
        this.id = id;
        this.maxRights = maxRights;
        this.rightsPerDay = rightsPerDay;
        this.matchesPerRight = matchesPerRight;
        this.repeatType = repeatType;
        this.key = id;
        this.campaignId = id;
        this.typeCode = repeatType;
        this.maxTotal = maxRights;
        this.cap = rightsPerDay;
        this.unitCount = matchesPerRight;
        this.count = matchesPerRight;
    }
}
