/*
 * Holds the single text view that shows one lyric line. LyricAdapter creates it for every row and
 * sets the line's styled text on it when binding.
 */
package app.zenbelix;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class LyricViewHolder extends RecyclerView.ViewHolder {
    public final TextView lyric;

    public LyricViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.text_lyric);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.text_lyric)");
        this.lyric = (TextView) findViewById;
    }
}
