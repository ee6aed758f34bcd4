/*
 * Holds the thumbnail image and title text of one list row, found once in the constructor so an
 * adapter can bind each row without searching the view tree again.
 */
package app.zenbelix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class BasicItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView thumbnail;

    public BasicItemViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.image_thumbnail);
        // The null check throws right here if the inflated layout has no image_thumbnail view,
        // instead of failing later when a row is bound.
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.image_thumbnail)");
        this.thumbnail = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.text_title)");
        this.title = (TextView) findViewById2;
    }
}
