package app.api;

import java.util.List;
import java.util.Map;

import app.parser.SegmentInfo;

/**
 * A song with its detail, as SongDetailFragment shows it: name, artist line and title, the song
 * group id, the artist (getSongInfo), the tie-up name, the rooms (machine kinds) it can be sung
 * in, the extra services it has by service code (getServiceCodes, e.g. "0000100", "0000400"), the
 * named items it is tagged with, and its arrangements (getHistory: one TypedRecord each, with
 * getExtras mapping song numbers to their details). getId is the song's id, getAlbum its album,
 * getGroup its catalogue group (genre, sub-genre, folder, group id).
 */
public interface SongHistory {
    String getName();

    String getArtist();

    String getTitle();

    int getNaviGroupId();

    SegmentInfo getSongInfo();

    String getTieupName();

    List<String> getRooms();

    Map getServiceCodes();

    List getNamedItems();

    List getHistory();

    Map getExtras();

    int getId();

    String getAlbum();

    Group getGroup();

    /** The catalogue group a song belongs to. */
    interface Group {
        String getGenre();

        String getSubgenre();

        String getFolderName();

        int getGroupId();
    }
}
