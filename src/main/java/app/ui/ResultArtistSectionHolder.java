/*
 * Wraps one title TextView with value semantics: equality compares titles through
 * Intrinsics.areEqual, which accepts nulls, the hash is the title's own hash, and toString prints
 * it as SectionViewHolder(section=...).
 */
package app.ui;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ResultArtistSectionHolder {

	public final TextView title;

	public ResultArtistSectionHolder (TextView ii) { 
		title = ii;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)   return true;
		if (!(other instanceof ResultArtistSectionHolder)) return false;
		ResultArtistSectionHolder that = (ResultArtistSectionHolder) other;
		if (!Intrinsics.areEqual(this.title, that.title)) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		return title.hashCode();
	}
	
	@Override
	public String toString() {
		return "SectionViewHolder(section=" + title + ")";
	}

}
