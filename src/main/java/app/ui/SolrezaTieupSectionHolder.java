/*
 * Holds one TextView in a final field and gives the holder value semantics over it: equality by
 * that view and a hash taken from it.
 */
package app.ui;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A value wrapper around one section TextView.
 */
public final class SolrezaTieupSectionHolder {
    public final TextView section;

    public SolrezaTieupSectionHolder(TextView section) {
        this.section = section;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SolrezaTieupSectionHolder)) {
            return false;
        }
        SolrezaTieupSectionHolder other = (SolrezaTieupSectionHolder) o;
        // areEqual treats two null sections as equal and otherwise falls back to the TextView's
        // own equals.
        if (!Intrinsics.areEqual(section, other.section)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike equals, this throws when section is null.
        return section.hashCode();
    }

    @Override
    public final String toString() {
        // The printed name is SectionViewHolder, not this class's name.
        return "SectionViewHolder(section=" + section + ")";
    }
}
