package app.api;

import java.util.Date;

/**
 * One karaoke outing shared with friends (a "together" session): its id, when it started and
 * ended, how many songs were sung, and whether its summary was read. date and singDate are the
 * day it took place, recordDate when it ended; active means it is new (not read yet).
 */
public final class EventInfo {
    public final String togetherId;
    public final Date startDate;
    public final Date endDate;
    public final int itemCount;
    public final boolean isRead;

    public final Date date;
    public final Date singDate;
    public final Date recordDate;
    public final boolean active;
    public final boolean read;
    /** The session's id (togetherId). */
    public final String id;

    public EventInfo(String togetherId, Date startDate, Date endDate, int itemCount, boolean isRead) {
        this.togetherId = togetherId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.itemCount = itemCount;
        this.isRead = isRead;
        this.date = startDate;
        this.singDate = startDate;
        this.recordDate = endDate;
        this.active = !isRead;
        this.read = isRead;
        this.id = togetherId;
    }
}
