package app.media2;

import app.api.ListEntry;

import java.util.Date;

/**
 * List entry built from a push message.
 */
public final class MessageSummary implements ListEntry {

    public final String title;
    public final String body;
    public final String label;
    public final String kind;
    public final String code;
    public final Date createdDate;
    public final Date expiryDate;
    public final Date updatedDate;
    public final boolean read;


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        // Always null, even when the message has a body.
        return null;
    }


    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public Date getExpiryDate() {
        return expiryDate;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    public MessageSummary(PushMessage message) {

        // This entry keeps the message's fields in its parcel order: kind the push id, body the
        // title, title the body text, code the function (the list shows body as the row's title
        // and looks the message up by kind). The push id is kept only for ExtendedItem and
        // NewSongPush; other message types get null.
        this.kind = message instanceof ExtendedItem ? message.pushId :
                message instanceof NewSongPush ? message.pushId : null;
        this.title = message.body;
        this.body = message.title;

        // Those two types show the 受信日 label; all others get an empty string.
        this.label = message instanceof ExtendedItem || message instanceof NewSongPush ? "受信日" : "";
        this.createdDate = message.createdDate;
        this.expiryDate = message.expiryDate;
        this.updatedDate = message.updatedDate;

        this.read = message.read;
        this.code = message.function;
    }
}
