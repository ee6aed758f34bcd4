package app.database;

import java.util.List;

/**
 * One song of the phone's music library: its file (id, songId), title (name, songName), artist
 * (artistName), track number, the key it is sorted and grouped by (label), and the catalogue songs
 * linked to it (snapshots). It is a SongRecord, as the library's groupings read it.
 */
public class AlbumSongItem extends SongRecord {
    public final int track;
    public final String label;
    public final List snapshots;
    /** The linked catalogue songs (snapshots). */
    public final List songs;

    public final String songNo;
    public final String subtitle;
    public final int sortOrder;

    public AlbumSongItem(String id, String title, String artist, int track, String label, List snapshots) {
        super(id);
        this.title = title;
        this.name = title;
        this.songName = title;
        this.artist = artist;
        this.artistName = artist;
        this.track = track;
        this.label = label;
        this.snapshots = snapshots;
        this.songs = snapshots;
        this.songNo = id;
        this.subtitle = artist;
        this.sortOrder = track;
    }
}
