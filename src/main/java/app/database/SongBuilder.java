/*
 * Mutable holder whose fields are filled in one by one and then copied into an immutable
 * SongSnapshot.
 */
package app.database;

public final class SongBuilder {
	public final String navigationGroupId;
	public String songName;
	public String sortKey;
	public String artistName;
	public long updateDate;

	public SongBuilder(final String navigationGroupId) {
		this.navigationGroupId = navigationGroupId;
	}
}
