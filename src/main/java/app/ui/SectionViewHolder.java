/*
 * Immutable holder for one section TextView, with equals, hashCode and toString all based on that
 * view.
 */
package app.ui;

import android.widget.TextView;

public final class SectionViewHolder {

    public final TextView section;

    public SectionViewHolder(TextView section) {
        super();

        this.section = section;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SectionViewHolder)) {
            return false;
        }
        SectionViewHolder holder = (SectionViewHolder) other;
        // Two holders are equal when their TextViews are equal. The comparison also accepts two
        // null views.
        if (!(kotlin.jvm.internal.Intrinsics.areEqual(this.section, holder.section))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same view as equals, so equal holders hash alike.
        return this.section.hashCode();
    }

    @Override
    public String toString() {
        return "SectionViewHolder(section=" + (this.section) + ")";
    }
}
