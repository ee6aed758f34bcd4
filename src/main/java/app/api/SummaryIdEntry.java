package app.api;

import java.util.Date;

/**
 * One together-play session id with its start and end dates and the number of songs sung in it.
 */
public final class SummaryIdEntry {
    public final String togetherId;
    public final Date startDate;
    public final Date endDate;
    public final int songNum;

    public SummaryIdEntry(String togetherId, Date startDate, Date endDate, int songNum) {
        this.togetherId = togetherId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.songNum = songNum;
    }
}
