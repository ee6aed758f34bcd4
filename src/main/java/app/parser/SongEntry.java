package app.parser;

import java.util.ArrayList;

/**
 * One song of a contents-search answer (SongSearchMapParser): the song's group id, song number,
 * title with its reading and sort reading, the artist, its tie-ups and its service types. It is a
 * SongSearchItem without a service-course list.
 */
public final class SongEntry extends SongSearchItem {
    public SongEntry(int naviGroupId, int selSongNo, String songName, String songNameRuby, String songNameRubySort,
            SegmentInfo artistInfo, ArrayList tieupList, ArrayList serviceTypeList) {
        super(naviGroupId, selSongNo, songName, songNameRuby, songNameRubySort, artistInfo, tieupList, serviceTypeList, null);
    }
}
