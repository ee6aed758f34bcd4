/*
 * Extends a song record with a date and a label, either by copying an existing record's fields or
 * by taking each field separately.
 */
package app.database;

import java.util.Date;

public final class DatedSong extends SongRecord {
	public final Date date;
	public final String label;

	public DatedSong(SongRecord originalSong, Date date, String label) {
		super(originalSong.slc, originalSong.songName, originalSong.songKanaSearch, originalSong.songKanaSort, originalSong.artistName, originalSong.artistKanaSearch, originalSong.artistKanaSort, originalSong.key, (String) originalSong.arrangeType);
		this.date = date;
		this.label = label;
	}

	/**
	 * The first nine arguments go to the superclass unchanged, and only the date and label are
	 * kept here.
	 */
	public DatedSong(String slc, String songName, String songKanaSearch, String artistName, String artistKanaSearch, String songKanaSort, String artistKanaSort, int keyOffset, String arrangeType, Date date, String label) {
		super(slc, songName, songKanaSearch, artistName, artistKanaSearch, songKanaSort, artistKanaSort, keyOffset, arrangeType);
		this.date = date;
		this.label = label;
	}
}
