/*
 * A campaign event whose type is fixed at 1 and which stores the given source id.
 */
package app.campaign;

public final class ConstantTypeEntry extends CampaignEvent {
    public final int type = 1;
    public final String sourceId;

    public ConstantTypeEntry(String first, String second, String third, String fourth, String sourceId) {
        this.sourceId = sourceId;
    }
}
