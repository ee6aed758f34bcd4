/*
 * Immutable pair of a search item and a sort order. Two instances are equal when their items are
 * equal and their sort values are the same object.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.tasks.SearchItem;
import app.tasks.SortOrder;

public final class SearchItemWithSort {

    public final SearchItem item;
    public final SortOrder sort;

    public SearchItemWithSort(SearchItem item, SortOrder sort) {
        // Only sort is checked for null, with an exception; item is stored as given.
        Intrinsics.checkNotNullParameter(sort, "sort");

        this.item = item;
        this.sort = sort;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SearchItemWithSort)) return false;

        SearchItemWithSort that = (SearchItemWithSort) other;

        SearchItem thisItem = item;
        SearchItem thatItem = that.item;

        // areEqual is null-safe, so two null items count as equal.
        if (!Intrinsics.areEqual(thisItem, thatItem)) return false;

        return sort == that.sort;
    }

    @Override
    public final int hashCode() {
        SearchItem localItem = this.item;
        int localHash = localItem.hashCode();

        // Combines the two hashes as 31 times the item hash plus the sort hash, over the same
        // fields equals compares.
        return (31 * localHash) + sort.hashCode();
    }

    @Override
    public final String toString() {
        String tempString = "SearchItemWithSort(item=";
        SearchItem itemInstance = this.item;
        String sortString = ", sort=";
        SortOrder sortInstance = this.sort;

        // Produces SearchItemWithSort(item=..., sort=...).
        return tempString + itemInstance + sortString + sortInstance + ")";
    }
}
