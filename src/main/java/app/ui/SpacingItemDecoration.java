/*
 * Adds the same spacing on all four sides of every item in a RecyclerView.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int mode;
    public final int spacing;

    public SpacingItemDecoration(int spacing, int mode) {
        this.mode = mode;
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default case and mode 0 run the same steps, so every mode gives equal insets. The
        // super call resets outRect, then set overrides it; for example, spacing 8 gives offsets
        // of 8 on each side.
        switch (this.mode) {
            default: {
                super.getItemOffsets(outRect, view, parent, state);
                int i = this.spacing;
                outRect.set(i, i, i, i);
                return;
            }
            case 0: {
                super.getItemOffsets(outRect, view, parent, state);
                int i = this.spacing;
                outRect.set(i, i, i, i);
            }
        }
    }
}
