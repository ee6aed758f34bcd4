/*
 * Song record that also carries a numeric id; every other field is passed unchanged to the
 * SongRecord constructor.
 */
package app.database;

public final class IdentifiedSong extends SongRecord {
	public final long id;

	public IdentifiedSong(final long id, final String musicPath, final String songName, final String artistName, final String albumName, final String albumArtistName, final String compositerName, final String genreName, final int trackIndex,
		final String containerName) {
		super(musicPath, songName, artistName, albumName, albumArtistName, compositerName, genreName, trackIndex, containerName);
		this.id = id;
	}
}
