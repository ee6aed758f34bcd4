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

    @Override
    public final int getNaviGroupId() {
        return getDuration();
    }

    @Override
    public final SegmentInfo getSongInfo() {
        return getSource();
    }

    @Override
    public final String getTieupName() {
        return getGenre();
    }

    /** The machine kinds (model marks) any of the song's arrangements can be sung on, in order. */
    @Override
    public final List<String> getRooms() {
        ArrayList<String> rooms = new ArrayList<String>();
        for (Object record : serviceTypeList2) {
            for (String room : ((TypedRecord) record).getRooms()) {
                if (!rooms.contains(room)) {
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    /** The song's number in each other app, keyed by app id (interactionList). */
    @Override
    public final Map getServiceCodes() {
        return songsBySongNo;
    }

    @Override
    public final List getNamedItems() {
        return getItems();
    }

    /** The song's number (selSongNo). */
    @Override
    public int getId() {
      return getTotal();
    }

    /** The song's kana for sorting, which the reservation history stores beside its name. */
    @Override
    public String getAlbum() {
      return getTitle();
    }

    /**
     * The song's artist, read by the reservation history (ReservationTask, ReserveObserver) as
     * name (getGenre), kana for search (getSubgenre) and sort (getFolderName), and id.
     */
    @Override
    public app.api.SongHistory.Group getGroup() {
      final SegmentInfo artist = getSongInfo();
      return new app.api.SongHistory.Group() {
        @Override
        public String getGenre() {
          return artist.getKey();
        }

        @Override
        public String getSubgenre() {
          return artist.getLabel();
        }

        @Override
        public String getFolderName() {
          return artist.getUrl();
        }

        @Override
        public int getGroupId() {
          return artist.getId();
        }
      };
    }
}
