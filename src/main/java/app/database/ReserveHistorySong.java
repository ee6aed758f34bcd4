/*
 * Song record with an id and the date it was added.
 */
package app.database;

import java.util.Date;

public final class ReserveHistorySong extends SongRecord {
	public final long id;

	public final Date addedDate;

	/**
	 * Builds the entry from an existing record; the id is set to -1, so the entry carries no
	 * stored id.
	 */
	public ReserveHistorySong(final SongRecord base, final Date addedDate) {
		super(base.slc, base.songName, base.songKanaSearch, base.songKanaSort, base.artistName, base.artistKanaSearch, base.artistKanaSort, base.key, (String) base.arrangeType);
		this.id = -1L;
		this.addedDate = addedDate;
	}

	/**
	 * Builds the entry from stored values and keeps the given id.
	 */
	public ReserveHistorySong(final long id, final String musicPath, final String songName, final String artistName, final String albumName, final String albumArtistName, final String compositerName, final String genreName, final int trackIndex,
		final String containerName, final Date addedDate) {
		super(musicPath, songName, artistName, albumName, albumArtistName, compositerName, genreName, trackIndex, containerName);
		this.id = id;
		this.addedDate = addedDate;
	}
}
