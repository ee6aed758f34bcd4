/*
 * Immutable pair of a search item and a sort order whose equals and hashCode let it serve as a map
 * key. Items are compared with Intrinsics.areEqual, which accepts null, and sort orders by
 * reference. hashCode is the item hash times 31 plus the sort hash, consistent with equals.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.tasks.SearchItem;
import app.tasks.SortOrder;

public final class SearchItemWithSort2 {
    public final SearchItem item;
    public final SortOrder sort;

    public SearchItemWithSort2(SearchItem item, SortOrder sort) {
        Intrinsics.checkNotNullParameter(sort, "sort");
        this.item = item;
        this.sort = sort;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchItemWithSort2)) {
            return false;
        }
        SearchItemWithSort2 other = (SearchItemWithSort2) obj;
        if (!Intrinsics.areEqual(this.item, other.item)) {
            return false;
        }
        return this.sort == other.sort;
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode() * 31 + this.sort.hashCode();
    }

    @Override
    public final String toString() {
        return "SearchItemWithSort(item=" + this.item + ", sort=" + this.sort + ")";
    }
}
