package app.media2;

import java.util.Date;

import app.api.ListEntry;

/**
 * A stamp campaign kept in the mailbox: its id, thumbnail, body and info text, its page (url,
 * public or only for members), the period outline text, its period, the stamp it gives, when it
 * was received and whether it was read.
 */
public final class CampaignRecord implements ListEntry {
    public final String campaignId;
    public final String thumbnailUrl;
    public final String body;
    public final String info;
    public final String url;
    public final boolean publicUrl;
    public final String periodOutline;
    public final Date startDate;
    public final Date endDate;
    public final String stampName;
    public final Date receivedDate;
    public final boolean alreadyRead;

    /** The same values under the names the mailbox and the stamp screens use. */
    public final String id;
    public final String title;
    public final String message;
    public final String campaignUrl;
    public final boolean urlPublic;
    public final Date endTime;

    public CampaignRecord(String campaignId, String thumbnailUrl, String body, String info, String url,
            boolean publicUrl, String periodOutline, Date startDate, Date endDate, String stampName,
            Date receivedDate, boolean alreadyRead) {
        this.campaignId = campaignId;
        this.thumbnailUrl = thumbnailUrl;
        this.body = body;
        this.info = info;
        this.url = url;
        this.publicUrl = publicUrl;
        this.periodOutline = periodOutline;
        this.startDate = startDate;
        this.endDate = endDate;
        this.stampName = stampName;
        this.receivedDate = receivedDate;
        this.alreadyRead = alreadyRead;
        this.id = campaignId;
        this.title = body;
        this.message = body;
        this.campaignUrl = url;
        this.urlPublic = publicUrl;
        this.endTime = endDate;
    }

    // ----- as a row of the mailbox -----

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getLabel() {
        return periodOutline;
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
        return receivedDate;
    }

    @Override
    public String getImageUrl() {
        return thumbnailUrl;
    }

    @Override
    public String getBody() {
        return info;
    }

    @Override
    public boolean isRead() {
        return alreadyRead;
    }
}
