/*
 * Holds the count, content list and facet list that CallbackTask2 builds for kind 2 and passes to
 * its callback, with equality, hashing and text form derived from all three fields.
 */
package app.tasks;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SongSearchResult {
    public final ArrayList facets;
    public final ArrayList contents;
    public final int count;

    public SongSearchResult(int count, ArrayList contents, ArrayList facets) {
        this.count = count;
        this.contents = contents;
        this.facets = facets;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SongSearchResult)) {
            return false;
        }
        SongSearchResult that = (SongSearchResult) other;
        if (this.count != that.count) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contents, that.contents)) {
            return false;
        }
        return Intrinsics.areEqual(this.facets, that.facets);
    }

    @Override
    public int hashCode() {
        // Folds count, then contents, then facets with multiplier 31: for count 1 and list hashes
        // 0 and 0 the result is 31*31 = 961, and both lists must be non-null.
        int result = Integer.hashCode(this.count);
        result = (31 * result) + this.contents.hashCode();
        int hash = result;
        return (31 * hash) + this.facets.hashCode();
    }

    @Override
    public String toString() {
        return "ResultSearchSong(count=" + this.count + ", contents=" + this.contents + ", facets=" + this.facets + ")";
    }
}
