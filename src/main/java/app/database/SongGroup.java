/*
 * Named group with an id and its songs; the list passed in is stored as is, not copied.
 */
package app.database;

import java.util.ArrayList;
import java.util.List;

public final class SongGroup {
	public final long id;

	public final String name;

	public final List songs;

	public SongGroup(final long id, final String name, final ArrayList songs) {
		this.id = id;
		this.name = name;
		this.songs = songs;
	}
}
