package app.ui;

import android.widget.TextView;

import java.util.Objects;

/**
 * Equality follows the wrapped TextView, so two holders are equal only when they share the same
 * section view.
 */
public final class SectionViewHolder3
{
    public final TextView section;

    public SectionViewHolder3(TextView section)
    {
        this.section = section;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SectionViewHolder3)) {
            return false;
        }
        SectionViewHolder3 other = (SectionViewHolder3) o;
        if (!Objects.equals(section, other.section)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Matches equals: holders that share a section view share a hash.
        return section.hashCode();
    }

    @Override
    public String toString()
    {
        return "SectionViewHolder(section=" + section + ")";
    }
}
