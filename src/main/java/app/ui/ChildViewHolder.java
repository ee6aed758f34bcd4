/*
 * Keeps the four views of one child row, title, subtitle, pack layout and progress view, so they
 * are found once and reused; equals, hashCode and toString are all built from those same four
 * references.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

public final class ChildViewHolder
{
    public final LinearLayout packsLayout;
    public final View progressView;
    public final TextView subtitleView;
    public final TextView titleView;
    
    public ChildViewHolder(final TextView titleView, final TextView subtitleView, final LinearLayout packsLayout, final View progressView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.packsLayout = packsLayout;
        this.progressView = progressView;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof ChildViewHolder && Objects.equals(this.titleView, ((ChildViewHolder)o).titleView) && Objects.equals(this.subtitleView, ((ChildViewHolder)o).subtitleView) && Objects.equals(this.packsLayout, ((ChildViewHolder)o).packsLayout) && Objects.equals(this.progressView, ((ChildViewHolder)o).progressView));
    }
    
    @Override
    public final int hashCode() {
        // Folds the four hashes as ((title*31 + subtitle)*31 + packs)*31 + progress; unlike
        // equals, which goes through Objects.equals, this calls hashCode on each view directly and
        // so throws NullPointerException if any of them was null.
        return this.progressView.hashCode() + (this.packsLayout.hashCode() + (this.subtitleView.hashCode() + this.titleView.hashCode() * 31) * 31) * 31;
    }
    
    @Override
    public final String toString() {
        return "ChildViewHolder(title=" + this.titleView + ", subtitle=" + this.subtitleView + ", packs=" + this.packsLayout + ", progress=" + this.progressView + ')';
    }
}
