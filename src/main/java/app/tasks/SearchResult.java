/*
 * Value holder for a count and two lists, compared by count, then contents, then facets.
 */
package app.tasks;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class SearchResult {
    public final int count;
    public final ArrayList contents;
    public final ArrayList facets;

    public SearchResult(int count, ArrayList contents, ArrayList facets) {
        this.count = count;
        this.contents = contents;
        this.facets = facets;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchResult)) {
            return false;
        }
        SearchResult searchResult = (SearchResult) obj;
        if (this.count != searchResult.count) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contents, searchResult.contents)) {
            return false;
        }
        if (Intrinsics.areEqual(this.facets, searchResult.facets)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Computes (count*31 + contents)*31 + facets, so both lists must be non-null here even
        // though equals tolerates null through areEqual. The hash follows the lists' current
        // elements and changes if they are modified.
        return this.facets.hashCode() + ((this.contents.hashCode() + (Integer.hashCode(this.count) * 31)) * 31);
    }

    public String toString() {
        return "ResultSearchTieup(count=" + this.count + ", contents=" + this.contents + ", facets=" + this.facets + ")";
    }
}
