package app.parser;

import java.util.Date;

/**
 * One message entry of the config answer, shown between its start and end dates.
 */
public final class NoticeMessage {
    public final int id;
    public final String body;
    public final String url;
    public final Date startDate;
    public final Date endDate;

    public NoticeMessage(int id, String body, String url, Date startDate, Date endDate) {
        this.id = id;
        this.body = body;
        this.url = url;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
