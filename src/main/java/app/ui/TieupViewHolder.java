/*
 * Pairs a tie-up label with a progress view as a value object. Two holders are equal, and hash
 * alike, when each view equals its counterpart under that view's own equals.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TieupViewHolder {
    public final TextView tieupText;
    public final View progressView;

    public TieupViewHolder(TextView tieup, View progress) {
        super();
        this.tieupText = tieup;
        this.progressView = progress;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TieupViewHolder)) {
            return false;
        } else {
            TieupViewHolder holder = (TieupViewHolder) other;
            // Intrinsics.areEqual accepts null on either side, so equals never throws here.
            if (!Intrinsics.areEqual(this.tieupText, holder.tieupText)) {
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
        // hashCode calls both views, so neither may be null. It returns tie-up hash times 31 plus
        // progress hash, wrapping on int overflow; hashes 1 and 4 give 35.
        int result = this.tieupText.hashCode();
        return result * 31 + this.progressView.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder().append("ChildViewHolder(tieup=").append(this.tieupText).append(", progress=").append(this.progressView).append(')');
        return builder.toString();
    }
}
