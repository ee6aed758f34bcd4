package app.database;

import java.util.List;

/**
 * One song of the phone's music library: its file (id), title, artist, track number, the key it
 * is sorted and grouped by (label), and the catalogue songs linked to it (snapshots).
 */
public class AlbumSongItem {
    public final String id;
    public final String title;
    public final String artist;
    public final int track;
    public final String label;
    public final List snapshots;
    /** The linked catalogue songs (snapshots). */
    public final List songs;

    /** The names sent when the song is matched to the catalogue. */
    public final String songName;
    public final String artistName;
    /** The file path, the key this song is looked up by. */
    public final String songId;
    public final String songNo;
    public final String subtitle;
    public final int sortOrder;

    public AlbumSongItem(String id, String title, String artist, int track, String label, List snapshots) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.track = track;
        this.label = label;
        this.snapshots = snapshots;
        this.songs = snapshots;
        this.songName = title;
        this.artistName = artist;
        this.songId = id;
        this.songNo = id;
        this.subtitle = artist;
        this.sortOrder = track;
    }
}
