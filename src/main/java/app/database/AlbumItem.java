package app.database;

/**
 * One album of the phone's music library (MediaStore.Audio.Albums): its name, MediaStore id, the
 * path of its album art, its artist and the key it is grouped and sorted by.
 */
public final class AlbumItem {
    public final String albumName;
    public final long albumId;
    public final String thumbnail;
    public final String artistName;
    public final String searchKey;

    public AlbumItem(String albumName, long albumId, String thumbnail, String artistName, String searchKey) {
        this.albumName = albumName;
        this.albumId = albumId;
        this.thumbnail = thumbnail;
        this.artistName = artistName;
        this.searchKey = searchKey;
    }
}
