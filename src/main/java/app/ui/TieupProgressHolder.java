/*
 * Value holder pairing a tie-up TextView with a progress View; equality and hashing use both
 * views.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public final class TieupProgressHolder {
    public final TextView tieup;
    public final View progress;

    public TieupProgressHolder(TextView textView, View view) {
        this.tieup = textView;
        this.progress = view;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TieupProgressHolder)) {
            return false;
        }
        TieupProgressHolder tieupProgressHolder = (TieupProgressHolder) obj;
        // areEqual accepts null on either side and treats two nulls as equal.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.tieup, tieupProgressHolder.tieup) && kotlin.jvm.internal.Intrinsics.areEqual(this.progress, tieupProgressHolder.progress);
    }

    @Override
    public final int hashCode() {
        // Combines the two views as progress plus 31 times tieup, using the same fields that
        // equals compares.
        return this.progress.hashCode() + (this.tieup.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ChildViewHolder(tieup=" + this.tieup + ", progress=" + this.progress + ")";
    }
}
