package app.ui;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A value wrapper around one section TextView.
 */
public final class SectionViewHolder6 {
    public final TextView section;

    public SectionViewHolder6(TextView section) {
        this.section = section;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SectionViewHolder6)) {
            return false;
        }
        SectionViewHolder6 other = (SectionViewHolder6) o;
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
        return "SectionViewHolder(section=" + section + ")";
    }
}
