package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.SongHistory;

/**
 * Passes null for both service lists, so the inherited serviceTypeList and serviceCourceList stay
 * null; service types live in serviceTypeList2.
 */
public final class SongSearchDetailItem extends SongSearchItem implements SongHistory {
    public final List serviceTypeList2;
    public final Map songsBySongNo;
    public SongSearchDetailItem(
            int naviGroupId,
            int selSongNo,
            String songName,
            String songNameRuby,
            String songNameRubySort,
            SegmentInfo artistInfo,
            ArrayList tieupList,
            ArrayList serviceTypeList2,
            HashMap songsBySongNo) {
        super(
            naviGroupId,
            selSongNo,
            songName,
            songNameRuby,
            songNameRubySort,
            artistInfo,
            tieupList,
            null,
            null);
        // Stored as the caller's list, unwrapped, so it remains modifiable through the caller's
        // reference.
        this.serviceTypeList2 = serviceTypeList2;
        // songsBySongNo must not be null; Collections.unmodifiableMap throws NullPointerException
        // on null.
        this.songsBySongNo = Collections.unmodifiableMap(songsBySongNo);
    }

    @Override
    public final List getHistory() {
        return serviceTypeList2;
    }

    @Override
    public final Map getExtras() {
        return songsBySongNo;
    }
}
