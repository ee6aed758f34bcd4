/*
 * Lists the search result categories, each with a SearchKind and three flags. The constructor also
 * copies these values into alias fields: searchKind and group equal category, and
 * canSortBySongName, canSortByArtistName and canRefine mirror exactMatch, partialMatch and
 * enabled.
 */
package app.ui;

import app.tasks.SearchKind;

public enum SearchResultCategory
{
	/**
	 * 複合検索。
	 */
	Compound(true, SearchKind.Compound, true, true),
	
	/**
	 * 曲名
	 */
	SongName(true, SearchKind.Song, true, true),

	/**
	 * アーティスト。
	 */
	ArtistName(false, SearchKind.Artist, false, true),

	/**
	 * 歌詞
	 */
	Lyric(true, SearchKind.Lyric, true, true),

	/**
	 * タイアップ。
	 */
	TieupName(false, SearchKind.Tieup, false, false);
	
	public final boolean exactMatch;
	
	public final SearchKind category;
	
	public final boolean partialMatch;
	
	public final boolean enabled;

	/** The search kind under the names the result screens read. */
	public final SearchKind searchKind;
	/**
	 * Worked example: ArtistName has canSortBySongName false, canSortByArtistName false and
	 * canRefine true, and TieupName has all three set to false.
	 */
	public final SearchKind group;
	public final boolean canSortBySongName;
	public final boolean canSortByArtistName;
	public final boolean canRefine;

	private SearchResultCategory(boolean exactMatch, SearchKind category, boolean partialMatch, boolean enabled)
	{
		this.exactMatch = exactMatch;
		this.category = category;
		this.partialMatch = partialMatch;
		this.enabled = enabled;
		this.searchKind = category;
		this.group = category;
		this.canSortBySongName = exactMatch;
		this.canSortByArtistName = partialMatch;
		this.canRefine = enabled;
	}
}
