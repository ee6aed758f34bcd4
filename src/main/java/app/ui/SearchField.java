/*
 * Lists five search fields, each paired with the SearchKind kept in its category field.
 */
package app.ui;

import app.tasks.SearchKind;

public enum SearchField {
	Compound(SearchKind.Compound),
	SongName(SearchKind.Song),
	ArtistName(SearchKind.Artist),
	Lyric(SearchKind.Lyric),
	TieupName(SearchKind.Tieup);


// ----------------------------------------------------------
	public final SearchKind category;

	private SearchField(SearchKind category) {
		this.category = category;
	}
};
