/*
 * Pairs a section's ordinal with a row position inside that section, as produced by
 * SectionedAdapter.getSectionIndex. A negative child position stands for the section's header row.
 * Equality and hashing combine both fields, and toString prints them in the form
 * SectionIndex(sectionId=…, childPosition=…).
 */
package app.support;

import backend.Codes;

public final class SectionIndex {
    /**
     * Zero-based index among the section's items; the adapter uses -1 for the header row, and any
     * negative value counts as a header.
     */
    public final int childPosition;
    public final int sectionId;

    public SectionIndex(int sectionId, int childPosition) {
        this.sectionId = sectionId;
        this.childPosition = childPosition;
    }

    public final boolean isHeader() {
        return this.childPosition < 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SectionIndex)) {
            return false;
        }
        SectionIndex sectionIndex = (SectionIndex) other;
        if (this.sectionId != sectionIndex.sectionId) {
            return false;
        }
        if (this.childPosition != sectionIndex.childPosition) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Both fields feed the hash; for example, sectionId 2 with childPosition 3 hashes to 3 +
        // 2*31 = 65.
        return Integer.hashCode(this.childPosition) + (Integer.hashCode(this.sectionId) * 31);
    }

    @Override
    public final java.lang.String toString() {
        StringBuilder sb = new StringBuilder("SectionIndex(sectionId=");
        sb.append(this.sectionId);
        sb.append(", childPosition=");
        return Codes.appendIntAndChar(sb, this.childPosition, ')');
    }
}
