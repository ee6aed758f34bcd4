/*
 * A GridView that keeps lists of header and footer views. When either list is non-empty at
 * setAdapter time, the adapter is wrapped in a HeaderFooterAdapter built from both lists and the
 * column count, and each measure pass then passes the current column count to the wrapper. When
 * both lists are empty, the adapter is set unwrapped and no column updates are made.
 */
package jp.co.renbezo.spnavi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

import app.support.HeaderFooterAdapter;

public class HeaderAndFooterGridView extends GridView {

    public final ArrayList headerViews = new ArrayList<>();
    public final ArrayList footerViews = new ArrayList<>();

    public HeaderAndFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count is read after the base measure pass, which is when GridView works out
        // its columns.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ListAdapter adapter = getAdapter();
        if ((null != adapter) && (adapter instanceof HeaderFooterAdapter)) {
            ((HeaderFooterAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    /**
     * Ignored; child clipping is left unchanged.
     */
    @Override
    public void setClipChildren(boolean clipChildren) {}

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapping happens only while at least one header or footer view is present.
        if ((0 >= headerViews.size()) && (0 >= footerViews.size())) {
            super.setAdapter(adapter);
        } else {
            HeaderFooterAdapter wrapped = new HeaderFooterAdapter(getContext(), headerViews, footerViews, adapter);
            int nl = getNumColumns();
            // Only counts above 1 are passed here; later values arrive from onMeasure.
            if (1 < nl) {
                wrapped.setNumColumns(nl);
            }
            super.setAdapter(wrapped);
        }
    }
}
