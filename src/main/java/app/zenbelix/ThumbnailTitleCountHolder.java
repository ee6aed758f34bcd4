/*
 * Keeps the thumbnail, title and count views of one row, found once in the constructor, and hides
 * the image_new marker. A row therefore never shows that marker unless code outside this holder
 * finds the view again.
 */
package app.zenbelix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailTitleCountHolder extends RecyclerView.ViewHolder {
    public final TextView count;
    public final TextView title;
    public final ImageView thumbnail;

    public ThumbnailTitleCountHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.image_thumbnail);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.image_thumbnail)");
        this.thumbnail = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.text_title)");
        this.title = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.text_count);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.text_count)");
        this.count = (TextView) findViewById3;
        // Each of the four lookups throws if its view is missing, so a layout used here needs all
        // four ids.
        View findViewById4 = view.findViewById(R.id.image_new);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.image_new)");
        // The marker then takes no layout space.
        findViewById4.setVisibility(View.GONE);
    }
}
