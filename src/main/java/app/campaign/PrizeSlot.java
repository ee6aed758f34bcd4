/*
 * One lottery chance, either keyless with empty strings or keyed: ("c1","u9",2) gives key
 * "c1_u9_2" and name "u9".
 */
package app.campaign;

public final class PrizeSlot {
    public final String key;
    public final String name;

    public PrizeSlot() {
        this.key = "";
        this.name = "";
    }

    public PrizeSlot(String campaignId, String key, int number) {
        this.key = campaignId + "_" + key + "_" + number;
        this.name = key;
    }
}
