/*
 * Holds the title TextView of one result section and compares holders by that view alone. Two
 * holders are equal when Objects.equals finds their views equal, and toString labels the view as
 * the section.
 */
package app.ui;

import android.widget.TextView;

import java.util.Objects;

public final class ResultTieupSectionHolder {
    public final TextView titleView;

    public ResultTieupSectionHolder(TextView textView) {
        this.titleView = textView;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }

        if (!(that instanceof ResultTieupSectionHolder)) {
            return false;
        }

        ResultTieupSectionHolder holder = (ResultTieupSectionHolder) that;

        TextView thisView = titleView;
        TextView thatView = holder.titleView;
        if (!Objects.equals(thisView, thatView)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike equals, hashCode requires a non-null titleView.
        return titleView.hashCode();
    }

    @Override
    public final String toString() {
        return "SectionViewHolder(section=" + titleView + ")";
    }
}
