/*
 * Holds one MediaStore playlist row: its id, name and date added.
 */
package app.database;

public final class Playlist {

	public final long playlistId;

	public final String name;

	public final long dateAdded;

	public Playlist(long playlistId, String name, long dateAdded) {
		this.playlistId = playlistId;
		this.name = name;
		this.dateAdded = dateAdded;
	}
}
