package app.api;

import java.util.List;

/**
 * The together-play (shared session) ids the server returned, each with its period and song
 * count (SummaryIdEntry). They are stored by SummaryDao.saveSummaryIds.
 */
public final class TogetherIdList {
    public final List<SummaryIdEntry> ids;

    public TogetherIdList(List<SummaryIdEntry> ids) {
        this.ids = ids;
    }
}
