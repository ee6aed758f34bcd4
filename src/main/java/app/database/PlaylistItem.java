/*
 * Immutable playlist entry with a name, file path, track number and id; note that the constructor
 * takes the id last.
 */
package app.database;

public final class PlaylistItem {
	public final long id;

	public final String name;

	public final String path;

	public final int trackNumber;

	public PlaylistItem(final String name, final String path, final int trackNumber, final long id) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.trackNumber = trackNumber;
	}
}
