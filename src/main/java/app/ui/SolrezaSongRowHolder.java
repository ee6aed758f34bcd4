/*
 * Holds five views of one row and compares, hashes and prints them as a group. equals walks the
 * fields in declaration order, hashCode folds their hashes with factor 31, and toString lists them
 * by name. All fields are final, so a holder's equality and hash stay fixed once it is built.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class SolrezaSongRowHolder {
    public final ImageView thumbnail;

    public final TextView title;

    public final TextView subtitle;

    public final LinearLayout packs;

    public final View progress;

    /**
     * Fields are not null-checked here, but hashCode calls hashCode on each, so a null field
     * throws there.
     */
    public SolrezaSongRowHolder(ImageView thumbnail, TextView title, TextView subtitle, LinearLayout packs, View progress) {
        this.thumbnail = thumbnail;
        this.title = title;
        this.subtitle = subtitle;
        this.packs = packs;
        this.progress = progress;
    }

    /**
     * Checks the fields in declaration order and stops at the first mismatch; areEqual counts two
     * nulls as equal, although hashCode would throw on them.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SolrezaSongRowHolder)) {
            return false;
        }
        SolrezaSongRowHolder holder = (SolrezaSongRowHolder) other;
        if (!Intrinsics.areEqual(this.thumbnail, holder.thumbnail)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, holder.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subtitle, holder.subtitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.packs, holder.packs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.progress, holder.progress)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combined as (((thumbnail·31 + title)·31 + subtitle)·31 + packs)·31 + progress, using
        // each view's own hashCode.
        int result = this.thumbnail.hashCode() * 31;
        result = (this.title.hashCode() + result) * 31;
        result = (this.subtitle.hashCode() + result) * 31;
        result = (this.packs.hashCode() + result) * 31;
        return this.progress.hashCode() + result;
    }

    /**
     * The text begins with "ChildViewHolder(" rather than this class's name, followed by each
     * view's own toString.
     */
    @Override
    public final String toString() {
        return "ChildViewHolder(thumbnail=" + this.thumbnail + ", title=" + this.title + ", subtitle=" + this.subtitle
                + ", packs=" + this.packs + ", progress=" + this.progress + ")";
    }
}
