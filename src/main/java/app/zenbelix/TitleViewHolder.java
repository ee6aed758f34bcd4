/*
 * Holds the thumbnail and title views of one list row. Its lookups match BasicItemViewHolder, and
 * both throw at construction if the layout lacks either view.
 */
package app.zenbelix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView thumbnail;

    public TitleViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.image_thumbnail);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.image_thumbnail)");
        this.thumbnail = (ImageView) findViewById;
        // The thumbnail is found before the title, and a failing lookup names its expression in
        // the exception message.
        View findViewById2 = view.findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.text_title)");
        this.title = (TextView) findViewById2;
    }
}
