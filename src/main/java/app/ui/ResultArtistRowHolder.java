/*
 * Pairs a title TextView with a progress View as one value, with field-wise equality, hashing and
 * a readable string form.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ResultArtistRowHolder {
    public final TextView title;
    public final View progress;

    public ResultArtistRowHolder(TextView textview, View view) {
        super();
        title = textview;
        progress = view;
    }

    @Override
	public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof ResultArtistRowHolder)) {
            return false;
        }
        ResultArtistRowHolder other = (ResultArtistRowHolder) obj;
        // Intrinsics.areEqual compares with equals and accepts null on either side, so two holders
        // whose fields are both null are equal.
        if(Intrinsics.areEqual(title, other.title)) {
            if(Intrinsics.areEqual(progress, other.progress)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Unlike equals, this dereferences both fields, so both must be non-null; the result is 31
        // × title hash + progress hash, so hashes 2 and 5 give 67.
        int i = title.hashCode();
        return progress.hashCode() + i * 31;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append("ChildViewHolder(title=").append(title).append(", progress=").append(progress).append(")").toString();
    }
}
