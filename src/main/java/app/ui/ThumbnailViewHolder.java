/*
 * RecyclerView holder for a thumbnail cell; binding code reaches its image, frame and number views
 * through final fields.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.renbezo.spnavi.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * Looks up the three child views once per row, and each is passed to Intrinsics.checkNotNull before the cast.
 */
public final class ThumbnailViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final FrameLayout frameLayout;
    public final TextView numberText;

    /**
     * A missing id fails construction with a NullPointerException, and a view of another type
     * fails the cast with ClassCastException, so a wrong layout is caught when the holder is
     * created.
     */
    public ThumbnailViewHolder(View itemView) {
        super(itemView);
        View viewById = itemView.findViewById(R.id.image);
        Intrinsics.checkNotNull(viewById);
        this.imageView = (ImageView) viewById;
        viewById = itemView.findViewById(R.id.layout_frame);
        Intrinsics.checkNotNull(viewById);
        this.frameLayout = (FrameLayout) viewById;
        viewById = itemView.findViewById(R.id.text_num);
        Intrinsics.checkNotNull(viewById);
        this.numberText = (TextView) viewById;
    }
}
