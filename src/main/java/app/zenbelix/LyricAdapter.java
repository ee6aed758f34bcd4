/*
 * Turns one lyric string into RecyclerView rows. The constructor splits the text into lines and
 * converts each line from HTML to styled text once. onCreateViewHolder inflates a row layout
 * wrapped in a LyricViewHolder, and onBindViewHolder puts the line at the row's position into that
 * holder's text view. The line array is fixed after construction, so the row count never changes
 * for the adapter's lifetime.
 */
package app.zenbelix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class LyricAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    public final CharSequence[] lines;

    public LyricAdapter(Context context, String str) {
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
        this.inflater = from;
        // The separator includes the newline, so "a<BR>\nb" gives two rows, "a" and "b". A "<BR>"
        // with no newline after it stays inside its row and renders as a line break there.
        String str2 = "<BR>\n";
        Collection arrayList = new ArrayList();
        // The lyric text is split on "<BR>\n" and each line is parsed as HTML.
        for (String line : (List<String>) kotlin.text.StringsKt.split((CharSequence) str, new String[]{str2}, false, 0)) {
            // Block elements within a line are
            // separated by single newlines.
            arrayList.add(HtmlCompat.fromHtml(line, HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
        // Splitting an empty string yields one empty element, so an empty lyric still produces one
        // blank row rather than none.
        this.lines = (CharSequence[]) ((ArrayList) arrayList).toArray(new CharSequence[0]);
    }

    @Override
    public int getItemCount() {
        return this.lines.length;
    }

    /**
     * The cast holds because onCreateViewHolder is the only place holders are made, and it always
     * returns a LyricViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((LyricViewHolder) viewHolder).lyric.setText(this.lines[i]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // is still used to resolve the row's layout parameters.
        View inflate = this.inflater.inflate(R.layout.layout_lyric_text, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…yric_text, parent, false)");
        return new LyricViewHolder(inflate);
    }
}
