/*
 * Groups loader rows into keyed sections and orders both sections and their items.
 */
package app.database;

public interface SongGrouping {
	String sectionKey(Object item);
	int compareSections(String a, String b);
	int compareItems(Object a, Object b);
}
