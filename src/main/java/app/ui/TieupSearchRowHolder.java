/*
 * Holds a row's title and progress views with value semantics. Two holders are equal when both
 * pairs of views are equal, and hashCode is the title's hash times 31 plus the progress view's
 * hash. equals accepts null views, but hashCode dereferences both, so it needs them non-null.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TieupSearchRowHolder {
    public final TextView title;
    public final View progress;

    public TieupSearchRowHolder(TextView textView, View view) { 
        super(); 
        this.title = textView;
        this.progress = view;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TieupSearchRowHolder)) {
            return false;
        }
        TieupSearchRowHolder holder = (TieupSearchRowHolder) o;
        TextView holderTitle = holder.title;

        if (!Intrinsics.areEqual(this.title, holderTitle))
            return false;

        if (!Intrinsics.areEqual(this.progress, holder.progress))
            return false;

        return true;
    }

    @Override
    public final int hashCode() {

        int result = this.title.hashCode();
        return this.progress.hashCode() + (result * 31);
    }

    @Override
    public final String toString() {

       return "ChildViewHolder(title=" + this.title + ", progress=" + this.progress + ")";
    }
}
