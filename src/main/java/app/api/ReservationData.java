package app.api;

import java.util.Date;

/**
 * One mailbox message of a campaign (a row of the mailbox table): the campaign id, its title,
 * thumbnail URL, body, info text, link URL and link type (1 = browser, 2 = in the app), the
 * campaign period, the date the message was received, whether it was read, and the song and
 * song number it was received with.
 */
public final class ReservationData {
    public String campaignId;
    public String title;
    public String thumbnail;
    public String body;
    public String info;
    public String url;
    public int urlType;
    public Date startDate;
    public Date endDate;
    public Date getInfoDate;
    public boolean readMessage;
    public String getInfoMusic;
    public String getInfoSlc;
}
