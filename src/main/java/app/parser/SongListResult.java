package app.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.SongHistory;

/**
 * The map is wrapped read-only, but songs keeps the caller's list, so later changes to that list
 * show through getHistory.
 */
public final class SongListResult extends SongRecord implements SongHistory {
  public final Map songMap;
  public final List songs;

  public SongListResult(int courseId, int level, String songName, String songNameRuby, String songNameRubySort, SegmentInfo seg,
                 ArrayList fieldNames, ArrayList songs, HashMap songMap) {
    super(courseId, level, songName, songNameRuby, songNameRubySort, seg, fieldNames, null);
    this.songs=songs;
    this.songMap=Collections.unmodifiableMap(songMap);
  }

  @Override
  public List getHistory() {
    return songs;
  }

  @Override
  public Map getExtras() {
    return songMap;
  }

  @Override
  public int getNaviGroupId() {
    return getDuration();
  }

  @Override
  public SegmentInfo getSongInfo() {
    return getSource();
  }

  @Override
  public String getTieupName() {
    return getGenre();
  }

  /** The machine kinds (model marks) any of the song's arrangements can be sung on, in order. */
  @Override
  public List<String> getRooms() {
    ArrayList<String> rooms = new ArrayList<String>();
    for (Object record : songs) {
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
  public Map getServiceCodes() {
    return songMap;
  }

  @Override
  public List getNamedItems() {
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
