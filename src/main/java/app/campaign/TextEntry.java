/*
 * A campaign event that carries a single text value.
 */
package app.campaign;

public final class TextEntry extends CampaignEvent {
    public final String text;

    public TextEntry(String text) {
        this.text = text;
    }
}
