/*
 * Holds the thumbnail image, the number overlay frame and the number text of one
 * layout_select_image row, looked up once at construction. checkNotNull throws if any of the three
 * ids is missing from the row.
 */
package app.karaoke.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final FrameLayout frameLayout;
    public final TextView numberText;

    public PhotoViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.image);
        Intrinsics.checkNotNull(findViewById);
        this.imageView = (ImageView) findViewById;

        // Kind 0 binding hides this frame for unselected images and shows it, with the 1-based
        // selection number, for selected ones.
        View findViewById2 = view.findViewById(R.id.layout_frame);
        Intrinsics.checkNotNull(findViewById2);
        this.frameLayout = (FrameLayout) findViewById2;

        View findViewById3 = view.findViewById(R.id.text_num);
        Intrinsics.checkNotNull(findViewById3);
        this.numberText = (TextView) findViewById3;
    }
}
