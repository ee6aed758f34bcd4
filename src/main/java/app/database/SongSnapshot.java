/*
 * Immutable copy of a SongBuilder's fields; SongLoader reads navigationGroupId and sortKey, and a
 * group id of "-1" makes it fall back to the song title.
 */
package app.database;

public final class SongSnapshot {
	public final String navigationGroupId;
	public final String songName;
	public final String sortKey;
	public final String artistName;
	public final long updateDate;

	public SongSnapshot(final SongBuilder builder) {
		this.navigationGroupId = builder.navigationGroupId;
		this.songName = builder.songName;
		this.sortKey = builder.sortKey;
		this.artistName = builder.artistName;
		this.updateDate = builder.updateDate;
	}
}
