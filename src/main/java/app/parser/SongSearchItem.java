/*
 * Holds one song search result: two numbers, three forms of the song name, the artist as a
 * SegmentInfo and three lists, all read through the SongDetails getters. The getters expose fields
 * under other names: getTotal returns selSongNo, getTitle the sort reading, getArtist the ruby
 * reading and getDuration naviGroupId. SongSearchDetailItem builds its own getters on these
 * mappings.
 */
package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.api.SongDetails;

public class SongSearchItem implements SongDetails {
    /** UNMODIFIABLE */
    public final List tieupList;
    /** UNMODIFIABLE */
    public List serviceTypeList;
    /** UNMODIFIABLE */
    public List serviceCourceList;
    public final SegmentInfo artistInfo;
    public final int naviGroupId;
    public final int selSongNo;
    public final java.lang.String songName;
    public final java.lang.String songNameRuby;
    public final java.lang.String songNameRubySort;

    public SongSearchItem(
        int naviGroupId,
        int selSongNo,
        String songName,
        String songNameRuby,
        String songNameRubySort,
        SegmentInfo artistInfo,
        ArrayList tieupList,
        ArrayList serviceTypeList,
        ArrayList serviceCourceList) {
        this.naviGroupId = naviGroupId;
        this.selSongNo = selSongNo;
        this.songName = songName;
        this.songNameRuby = songNameRuby;
        this.songNameRubySort = songNameRubySort;
        this.artistInfo = artistInfo;
        // A null tie-up list stays null so getGenre can return null; otherwise callers get a
        // read-only view over the passed list, so changes to that list still show through.
        if (tieupList == null) {
            this.tieupList = null;
        }
        else {
            this.tieupList = Collections.unmodifiableList(tieupList);
        }
        // The service lists are not final and stay null when null is passed; otherwise the same
        // read-only view applies.
        if (serviceTypeList != null) {
            this.serviceTypeList = Collections.unmodifiableList(serviceTypeList);
        }
        if (serviceCourceList != null) {
            this.serviceCourceList = Collections.unmodifiableList(serviceCourceList);
        }
    }

    @Override
    public final int getTotal() {
        return selSongNo;
    }

    @Override
    public final List getItems() {
        return tieupList;
    }

    @Override
    public final String getName() {
        return songName;
    }

    @Override
    public final String getTitle() {
        return songNameRubySort;
    }

    @Override
    public final String getArtist() {
        return songNameRuby;
    }

    @Override
    public final int getDuration() {
        return naviGroupId;
    }

    @Override
    public final SegmentInfo getSource() {
        return artistInfo;
    }

    /** Tie-up names joined with ", ", or null when there are none. */
    @Override
    public final String getGenre() {
        if (tieupList == null) {
            return null;
        }
        StringBuilder tmp = null;
        for (Iterator i = tieupList.iterator(); i.hasNext();) {
            TieupName entry = (TieupName) i.next();
            if (tmp == null) {
                // FIRST, create
                tmp = new StringBuilder(entry.tieupName);
            } else {
                tmp.append(", ");
                tmp.append(entry.tieupName);
            }
        }
        // Reached when tieupList is non-null but empty; for entries A then B the loop builds "A,
        // B".
        if (tmp == null) {
            return null;
        }
        return tmp.toString();
    }
}
