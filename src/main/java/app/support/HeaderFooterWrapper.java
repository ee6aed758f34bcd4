package app.support;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * Holds a header or footer view of a grid and measures it across the grid's whole width (less its
 * padding) instead of one column.
 */
public final class HeaderFooterWrapper extends FrameLayout {
    public final GridView grid;

    public HeaderFooterWrapper(GridView grid, Context context) {
        super(context);
        this.grid = grid;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int targetWidth = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        if (targetWidth > 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(targetWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
