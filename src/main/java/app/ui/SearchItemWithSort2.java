package app.ui;

import app.check.ErrorReporter;
import app.tasks.SearchQuery;
import app.tasks.SearchSource;

/**
 * Value pair used for equality and hashing. sort must be non-null. item may be null for equals,
 * but hashCode calls item.hashCode().
 */
public final class SearchItemWithSort2 {
    public final SearchQuery item;
    public final SearchSource sort;

    public SearchItemWithSort2(SearchQuery item, SearchSource sort) {
        ErrorReporter.checkNotNullParameter(sort, "sort");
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
        if (!ErrorReporter.areEqual(this.item, other.item)) {
            return false;
        }
        // sort is compared by reference, not with equals.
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
