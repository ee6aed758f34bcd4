/*
 * Holds the thumbnail, title and count views of one shared-photo row. The constructor also shows
 * the shared-photo icon and makes the image_new marker visible, so each new row starts in that
 * state before an adapter binds it.
 */
package app.zenbelix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPhotoViewHolder extends RecyclerView.ViewHolder {
    public final TextView count;
    public final TextView title;
    public final ImageView thumbnail;

    public SharedPhotoViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.image_thumbnail);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.image_thumbnail)");
        this.thumbnail = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.text_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.text_title)");
        this.title = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.text_count);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.text_count)");
        // The marker view is looked up only so its visibility can be set; no field keeps it.
        this.count = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.image_new);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.image_new)");
        // The icon is set once at construction, so a recycled holder keeps whatever image was last
        // set on it rather than returning to this icon.
        this.thumbnail.setImageResource(R.drawable.icon_photo_shared);
        // The other thumbnail holders hide this view instead.
        findViewById4.setVisibility(View.VISIBLE);
    }
}
