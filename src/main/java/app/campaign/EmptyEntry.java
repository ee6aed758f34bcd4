/*
 * A campaign event that carries no data of its own.
 */
package app.campaign;

public final class EmptyEntry extends CampaignEvent {

    public EmptyEntry() {
    }
}
