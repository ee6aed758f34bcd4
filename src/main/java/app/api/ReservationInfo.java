package app.api;

import java.util.Date;

/**
 * One incentive-campaign message of the mailbox (a row of the mailbox table, read back by
 * ReservationInsentiveStore / MailboxFragment from a {@link ReservationData}): the campaign,
 * its title and body, the link (url and its type: 1 = ask before opening the browser, 2 = in the
 * app), the campaign period, the date the message was received, whether it was read, and the
 * song (name and song number) it was received with.
 *
 * Not the stamp record app.parser.ReservationInfo.
 */
public final class ReservationInfo implements ListEntry {
    public final int campaignId;
    public final String title;
    public final String thumbnail;
    public final String body;
    public final String info;
    public final String url;
    public final int urlType;
    public final Date startDate;
    public final Date endDate;
    public final Date receivedDate;
    public final boolean read;
    /** The song the campaign message was received with. */
    public final String music;
    /** Its song number (slc). */
    public final String slc;

    public ReservationInfo(ReservationData data) {
        this.campaignId = parseId(data.campaignId);
        this.title = data.title;
        this.thumbnail = data.thumbnail;
        this.body = data.body;
        this.info = data.info;
        this.url = data.url;
        this.urlType = data.urlType;
        this.startDate = data.startDate;
        this.endDate = data.endDate;
        this.receivedDate = data.getInfoDate;
        this.read = data.readMessage;
        this.music = data.getInfoMusic;
        this.slc = data.getInfoSlc;
    }

    private static int parseId(String id) {
        if (id == null) {
            return 0;
        }
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ----- as a row of the mailbox -----

    @Override
    public String getTitle() {
        return title;
    }

    /** Shown before the campaign period ("%1$s %2$s to %3$s"). */
    @Override
    public String getLabel() {
        return info;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    @Override
    public Date getCreatedDate() {
        // The list uses it as the row id, so never null.
        return receivedDate != null ? receivedDate : startDate != null ? startDate : new Date(0L);
    }

    @Override
    public String getImageUrl() {
        return thumbnail;
    }

    @Override
    public boolean isRead() {
        return read;
    }
}
