/*
 * Search category constants. None carry a value, so only name and ordinal tell them apart.
 */
package app.model;

public enum SearchCategory {
    Contents, Artist, ArtistWithContents, Tieup, ContentsWithTieup,
}
