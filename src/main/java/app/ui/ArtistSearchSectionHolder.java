/*
 * Wraps the TextView of a section row, which alone decides equality, hash and the text form.
 */
package app.ui;

import android.widget.TextView;

public final class ArtistSearchSectionHolder {
	public final TextView titleView;

	public ArtistSearchSectionHolder(TextView section) {
		this.titleView = section;
	}
	
	/**
	 * Equality depends only on titleView, and hashCode uses titleView alone to stay consistent
	 * with it.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof ArtistSearchSectionHolder)) {
			return false;
		}
		ArtistSearchSectionHolder other = (ArtistSearchSectionHolder) object;
		
		// TextView keeps Object's equals, so two holders match only when they wrap the same view
		// instance, or both wrap null.
		if(!kotlin.jvm.internal.Intrinsics.areEqual(titleView, other.titleView)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// titleView must be non-null here, or this throws NullPointerException.
		return titleView.hashCode();
	}
	
	@Override
	public String toString() {
		return "SectionViewHolder(section=" + titleView + ")";
	}
}
