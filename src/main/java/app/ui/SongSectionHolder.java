/*
 * Wraps the TextView of a song section as a value: equals, hashCode and toString each read the one
 * final field that the constructor sets.
 */
package app.ui;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class SongSectionHolder {

    public final TextView titleView;

    /**
     * Constructor
     */
    public SongSectionHolder(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * Equality rests only on titleView, compared null-safely.
     */
    @Override
    public boolean equals(Object other) {
        // A holder is always equal to itself, even when its titleView is null.
        if (this == other) {
            return true;
        }

        if (!(other instanceof SongSectionHolder)) {
            return false;
        }

        SongSectionHolder holder = (SongSectionHolder) other;

        // Two holders whose titleView is null on both sides count as equal here.
        if (!Intrinsics.areEqual(this.titleView, holder.titleView)) {
            return false;
        }

        return true;
    }

    /**
     * Consistent with equals, but requires a non-null titleView.
     */
    @Override
    public int hashCode() {
        return this.titleView.hashCode();
    }

    @Override
    public String toString() {
        // The text names SectionViewHolder rather than this class.
        return "SectionViewHolder(section=" + this.titleView + ")";
    }
}
