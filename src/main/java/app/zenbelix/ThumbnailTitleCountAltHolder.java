/*
 * Holds the thumbnail, title and count views of one list row, and hides the image_new marker at
 * construction. Its code matches ThumbnailTitleCountHolder line for line.
 */
package app.zenbelix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailTitleCountAltHolder extends RecyclerView.ViewHolder {
    public final TextView count;
    public final TextView title;
    public final ImageView thumbnail;

    public ThumbnailTitleCountAltHolder(View view) {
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
        // The null check still requires the layout to contain image_new, even though the view is
        // then hidden; without it, construction throws.
        View findViewById4 = view.findViewById(R.id.image_new);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.image_new)");
        // No field keeps the marker, so nothing here shows it again.
        findViewById4.setVisibility(View.GONE);
    }
}
