/*
 * Contract for deriving an item's key and for ordering two items or two sections.
 */
package app.support;

public interface Indexer {
    Object keyOf(Object item);

    int compareItems(Object first, Object second);

    int compareSections(Object first, Object second);
}
