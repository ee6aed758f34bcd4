/*
 * Pairs an artist label with a progress view as a value object. Two holders are equal, and hash
 * alike, when each view equals its counterpart under that view's own equals.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ArtistViewHolder {
    public final TextView artistText;
    public final View progressView;

    public ArtistViewHolder(TextView artist, View progress) {
        super();
        this.artistText = artist;
        this.progressView = progress;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ArtistViewHolder)) {
            return false;
        } else {
            ArtistViewHolder holder = (ArtistViewHolder) other;
            // Intrinsics.areEqual accepts null on either side, so equals works with null views and
            // never throws here.
            if (!Intrinsics.areEqual(this.artistText, holder.artistText)) {
                return false;
            } else if (!Intrinsics.areEqual(this.progressView, holder.progressView)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on both views, so neither may be null or this throws
        // NullPointerException. The result is artist hash times 31 plus progress hash, wrapping on
        // int overflow; for hashes 2 and 5 it is 67.
        int result = this.artistText.hashCode();
        return result * 31 + this.progressView.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder().append("ChildViewHolder(artist=").append(this.artistText).append(", progress=").append(this.progressView).append(')');
        return builder.toString();
    }
}
