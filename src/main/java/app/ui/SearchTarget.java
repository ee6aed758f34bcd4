/*
 * Value object made of a start, a count and an array of blocks. Equality, hashing and toString all
 * use the three fields. The array is compared and hashed by content, so two targets holding
 * distinct arrays with equal elements are equal.
 */
package app.ui;

import java.util.Arrays;

import app.parser.ApiUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SearchTarget {

    public final int start;
    public final int count;
    /**
     * The caller's array is kept as is, so later writes to it change this object's equality and
     * hash.
     */
    public final Integer[] blocks;

    public SearchTarget(int start, int count, Integer[] blocks) {
        // A null blocks array throws at construction.
        Intrinsics.checkNotNullParameter(blocks, "blocks");
        this.start = start;
        this.count = count;
        this.blocks = blocks;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SearchTarget)) {
            return false;
        }
        SearchTarget target = (SearchTarget) other;
        if (this.start != target.start) {
            return false;
        }
        if (this.count != target.count) {
            return false;
        }
        if (!Arrays.equals(this.blocks, target.blocks)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.start) * 31;
        // For example, start 1 and count 2 give (31 + 2) * 31 plus the array's content hash.
        return (result + Integer.hashCode(this.count)) * 31 + Arrays.hashCode(this.blocks);
    }

    @Override
    public final String toString() {
        return new StringBuilder("SearchTarget(start=").append(this.start).append(", count=").append(this.count)
                .append(", blocks=").append(Arrays.toString(this.blocks)).append(')').toString();
    }
}
