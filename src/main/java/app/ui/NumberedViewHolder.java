/*
 * Holds the thumbnail, frame and number views of one numbered list row, looked up once when the
 * holder is created. Each lookup is checked before its cast, so a layout missing one of these ids
 * fails right at construction.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;

/*
 * CLASS:  NumberedViewHolder
 */
public final class NumberedViewHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbnail;
    public final FrameLayout frameLayout;
    public final TextView numberText;

    public NumberedViewHolder(View view) {
        super(view);

        // 画面部品を取得
        View thumbnailView = view.findViewById(R.id.image);
        // Intrinsics.checkNotNull throws NullPointerException when findViewById finds nothing for
        // the id.
        Intrinsics.checkNotNull(thumbnailView);
        this.thumbnail = (ImageView) thumbnailView;

        View frameLayoutView = view.findViewById(R.id.layout_frame);
        Intrinsics.checkNotNull(frameLayoutView);
        this.frameLayout = (FrameLayout) frameLayoutView;

        View numberTextView = view.findViewById(R.id.text_num);
        Intrinsics.checkNotNull(numberTextView);
        this.numberText = (TextView) numberTextView;
    }
}
