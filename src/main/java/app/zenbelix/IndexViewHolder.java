/*
 * Keeps the index text view of one list row, found once when the holder is built. Construction
 * throws if the layout has no text_index view, so every row layout used with it must contain one.
 */
package app.zenbelix;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class IndexViewHolder extends RecyclerView.ViewHolder {
    public final TextView index;

    public IndexViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.text_index);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.text_index)");
        this.index = (TextView) findViewById;
    }
}
