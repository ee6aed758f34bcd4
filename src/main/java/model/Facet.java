/*
 * Immutable pair of a required name and a count; equals and hashCode cover both.
 */
package model;

public final class Facet {

    public Facet(String name, int mCount) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.count = mCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Facet)) {
            return false;
        }

        Facet that = (Facet) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(name, that.name)) {
            return false;
        }
        if (!(count == that.count)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // For name "a", whose hash is 97, and count 2, this gives 97*31+2 = 3009.
        return ((name.hashCode() * 31) + Integer.hashCode(count));
    }

    @Override
    public String toString() {
        return backend.Codes.appendIntAndChar(
                new StringBuilder("Facet(name=").append(name).append(", count="), count, ')');
    }

    public final String name;
    public final int count;
}
