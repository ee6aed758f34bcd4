/*
 * Immutable value naming one group of a sectioned list and the number of items in it. Equality and
 * hashing use both the title and the count. The string form is the title alone, and that string is
 * what a section indexer shows for the entry.
 */
package app.support;

import kotlinsupport.Checks;

public final class Section {
    /**
     * Number of item rows that follow this section's header row in the adapter.
     */
    public final int itemCount;
    public final String title;

    public Section(String title, int itemCount) {
        this.title = title;
        this.itemCount = itemCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Section)) {
            return false;
        }
        Section section = (Section) other;
        if (!Checks.areEqual(this.title, section.title)) {
            return false;
        }
        if (this.itemCount != section.itemCount) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.itemCount) + (this.title.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return this.title;
    }
}
