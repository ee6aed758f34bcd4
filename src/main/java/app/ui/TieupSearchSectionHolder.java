/*
 * Immutable holder for one section TextView, whose equality, hash code and text form all derive
 * from that single field.
 */
package app.ui;

import android.widget.TextView;

import java.util.Objects;

public final class TieupSearchSectionHolder
{
    public final TextView section;

    public TieupSearchSectionHolder(TextView section)
    {
        this.section = section;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TieupSearchSectionHolder)) {
            return false;
        }
        TieupSearchSectionHolder other = (TieupSearchSectionHolder) o;
        // Objects.equals compares the two TextViews with their own equals and tolerates null on
        // either side.
        if (!Objects.equals(section, other.section)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        return section.hashCode();
    }

    @Override
    public String toString()
    {
        return "SectionViewHolder(section=" + section + ")";
    }
}
