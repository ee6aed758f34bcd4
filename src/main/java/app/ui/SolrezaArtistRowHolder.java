/*
 * Pairs a row's artist TextView with its progress view as an immutable value, and gives both
 * fields equality, hashing and a readable string.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class SolrezaArtistRowHolder {
    public final TextView artist;
    public final View progress;

    public SolrezaArtistRowHolder(TextView artist, View progress) {
        this.artist = artist;
        this.progress = progress;
    }

    /**
     * Equal when the same instance, or when artist and then progress both pass Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SolrezaArtistRowHolder)) {
            return false;
        }
        SolrezaArtistRowHolder o = (SolrezaArtistRowHolder) obj;
        if (!Intrinsics.areEqual(this.artist, o.artist)) {
            return false;
        }
        return Intrinsics.areEqual(this.progress, o.progress);
    }

    @Override
    public int hashCode() {
        // The hash is 31 * artist hash + progress hash, built from the same two fields that equals
        // compares, so equal holders hash alike. Both fields must be non-null here.
        int result = this.artist.hashCode();
        return (result * 31) + this.progress.hashCode();
    }

    @Override
    public String toString() {
        return "ChildViewHolder(artist=" + this.artist + ", progress=" + this.progress + ")";
    }
}
