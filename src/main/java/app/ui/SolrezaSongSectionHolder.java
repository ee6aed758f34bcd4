/*
 * Wraps a single TextView so it can be compared, hashed and printed as a value; all three Object
 * methods read only the label field, which the constructor sets once.
 */
package app.ui;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Equality and hash depend only on label, so two holders over the same TextView are equal.
 */
public final class SolrezaSongSectionHolder
{
    public final TextView label;

    public SolrezaSongSectionHolder(TextView label)
    {
        this.label = label;
    }

    public String toString()
    {
        return "SectionViewHolder(section=" + this.label + ")";
    }

    public int hashCode()
    {
        // Throws NullPointerException for a null label, although equals accepts one.
        return this.label.hashCode();
    }

    public boolean equals(Object obj)
    {
        if (this != obj)
        {
            if (!(obj instanceof SolrezaSongSectionHolder))
            {
                return false;
            }

            SolrezaSongSectionHolder other = (SolrezaSongSectionHolder)obj;
            // areEqual is null-safe, so two holders whose labels are both null are equal.
            if (!Intrinsics.areEqual(this.label, other.label))
            {
                return false;
            }
        }

        return true;
    }
}
