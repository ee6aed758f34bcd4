/*
 * An AlbumSongItem that adds a modification time; path, title, artist, track and bookmark data go
 * to the superclass.
 */
package app.database;

import java.util.ArrayList;

public final class SongWithDetails extends AlbumSongItem {
	public final long dateModified;
	public SongWithDetails(String path, String title, long artistId, String artist, long albumId, int track, int disc, String bookmark, ArrayList bookmarks, long dateModified) {
		super(path, title, artist, track, bookmark, bookmarks);
		this.dateModified = dateModified;
	}
}
