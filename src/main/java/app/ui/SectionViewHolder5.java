package app.ui;

import android.widget.TextView;

public final class SectionViewHolder5 {
	public final TextView titleView;

	public SectionViewHolder5(TextView section) {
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
		if (!(object instanceof SectionViewHolder5)) {
			return false;
		}
		SectionViewHolder5 other = (SectionViewHolder5) object;
		
		if(!kotlin.jvm.internal.Intrinsics.areEqual(titleView, other.titleView)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return titleView.hashCode();
	}
	
	@Override
	public String toString() {
		return "SectionViewHolder(section=" + titleView + ")";
	}
}
