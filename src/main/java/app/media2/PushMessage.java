package app.media2;

import android.os.Parcelable;

import java.util.Date;

/**
 * A push message kept for the in-app message list: its push id (code; for a campaign win the
 * campaign's id), title and body, its function (kind, e.g. "Notification", "NewSongReleased",
 * "CampaignWin"), when it was received (createdDate, startDate), until when it is shown
 * (expiryDate, endDate), when it was last updated, and whether it was read. The kinds of message
 * are subclasses that write these fields to a parcel in the constructor's order.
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
    /** The push function as the push tables store it, and the date it was received (updatedDate). */
    public final String func;
    public final Date receiveDate;

    /** The arguments in the order every caller gives them: push id, title, body, function, dates, read. */
    public PushMessage(String pushId, String title, String body, String function, Date createdDate,
            Date expiryDate, Date updatedDate, boolean read) {
        this.kind = function;
        this.body = body;
        this.title = title;
        this.code = pushId;
        this.createdDate = createdDate;
        this.expiryDate = expiryDate;
        this.updatedDate = updatedDate;
        this.read = read;
        this.function = function;
        this.id = pushId;
        this.pushId = pushId;
        this.startDate = createdDate;
        this.endDate = expiryDate;
        this.func = function;
        this.receiveDate = updatedDate;
    }
}
