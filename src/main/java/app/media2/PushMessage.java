package app.media2;

import android.os.Parcelable;

import java.util.Date;

/**
 * A push message kept for the in-app message list: its kind (the push's function, e.g.
 * "Notification", "NewSongReleased", "CampaignWin"), body and title, its code (the push id, or
 * the URI it opens), when it was received (createdDate, startDate), until when it is shown
 * (expiryDate, endDate), when it was last updated, and whether it was read. The kinds of message
 * are subclasses that write these fields to a parcel in this order.
 */
public abstract class PushMessage implements Parcelable {
    public final String kind;
    public final String body;
    public final String title;
    public final String code;
    public final Date createdDate;
    public final Date expiryDate;
    public final Date updatedDate;
    public final boolean read;

    /** The push's function: kind. */
    public final String function;
    /** The push id: code. */
    public final String id;
    public final String pushId;
    /** The period the message is shown: createdDate to expiryDate. */
    public final Date startDate;
    public final Date endDate;
    /** The push function as the push tables store it (3rd constructor argument) and the date it was received (updatedDate); added by P4 for PushMusicDao. */
    public final String func;
    public final Date receiveDate;

    public PushMessage(String kind, String body, String title, String code, Date createdDate,
            Date expiryDate, Date updatedDate, boolean read) {
        this.kind = kind;
        this.body = body;
        this.title = title;
        this.code = code;
        this.createdDate = createdDate;
        this.expiryDate = expiryDate;
        this.updatedDate = updatedDate;
        this.read = read;
        this.function = kind;
        this.id = code;
        this.pushId = code;
        this.startDate = createdDate;
        this.endDate = expiryDate;
        this.func = code;
        this.receiveDate = updatedDate;
    }
}
