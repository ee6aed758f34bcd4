/*
 * Pairs an int sequence number with a song list; the constructor stores the given list reference
 * itself.
 */
package app.parser;

import java.util.ArrayList;
import java.util.List;

public final class IndexedSongList {
	public final int seq;
	
	public List<Object> songs;
	
	public IndexedSongList(int seq, ArrayList<Object> songs) {
		this.seq = seq;
		this.songs = songs;
	}
}
