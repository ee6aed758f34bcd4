/*
 * Carries one campaign's fields and flattens them into an Android Parcel and back. writeToParcel
 * and the Parcel constructor must keep the same field order, since the reader takes values purely
 * by position.
 */
package app.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One campaign of the campaign list: its id, title, thumbnail image URL, body, info text, link
 * URL, whether the link opens in the app (false for url_type "1", which opens the browser) and
 * the campaign period.
 */
public final class Campaign implements Parcelable {
    /**
     * Android rebuilds Parcelable objects through a public static field named CREATOR, so its name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<Campaign> CREATOR = new ParcelCreator(5);

    public final String campaignId;
    public final String title;
    public final String thumbnail;
    public final String body;
    public final String info;
    public final String url;
    public final boolean inApp;
    public final Date startDate;
    public final Date endDate;

    public Campaign(String campaignId, String title, String thumbnail, String body, String info, String url, boolean inApp, Date startDate, Date endDate) {
        this.campaignId = campaignId;
        this.title = title;
        this.thumbnail = thumbnail;
        this.body = body;
        this.info = info;
        this.url = url;
        this.inApp = inApp;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Campaign(Parcel parcel) {
        this.campaignId = parcel.readString();
        this.title = parcel.readString();
        this.thumbnail = parcel.readString();
        this.body = parcel.readString();
        this.info = parcel.readString();
        this.url = parcel.readString();
        // The boolean travels as an int: true is written as 1, and any non-zero int reads back as
        // true.
        this.inApp = parcel.readInt() != 0;
        long start = parcel.readLong();
        long end = parcel.readLong();
        // A null date is written as -1 and any negative value reads back as null, so a date before
        // 1970, whose getTime is negative, also returns as null; e.g. startDate null gives -1L,
        // which start < 0 turns back into null.
        this.startDate = start < 0 ? null : new Date(start);
        this.endDate = end < 0 ? null : new Date(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(campaignId);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(body);
        dest.writeString(info);
        dest.writeString(url);
        dest.writeInt(inApp ? 1 : 0);
        dest.writeLong(startDate == null ? -1L : startDate.getTime());
        dest.writeLong(endDate == null ? -1L : endDate.getTime());
    }
}
