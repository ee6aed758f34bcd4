/*
 * Lays out grid positions in three bands: headers × numColumns cells, then the wrapped items
 * padded up to a whole row, then footers × numColumns cells. itemAt maps a position to its header
 * or footer item, or null inside the middle band. isRowStart then picks the one cell per row that
 * shows the item's view. For example, with 3 columns, 2 headers, 7 items and 1 footer, there are 6
 * header cells, 9 item cells (7 plus 2 padding) and 3 footer cells, 18 in all. Every count depends
 * on numColumns, so a change to it is announced through observer.
 */
package app.support;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * Adapter a HeaderAndFooterGridView puts around its own adapter to show header and footer rows
 * (HeaderFooterItem). Each header or footer takes a whole grid row: its view in the row's first
 * cell and empty, invisible cells after it, so the wrapped items keep their columns. observer is
 * told when headers or footers are added after the adapter was set.
 */
public final class HeaderFooterAdapter implements WrapperListAdapter, Filterable {
    /**
     * Observers are registered both here and on the wrapped adapter, so the grid hears about
     * column changes as well as data changes.
     */
    public final DataSetObservable observer = new DataSetObservable();
    public final Context context;
    public final ArrayList headerViews;
    public final ArrayList footerViews;
    public final ListAdapter adapter;
    /**
     * Checked once at construction, since the wrapped adapter never changes.
     */
    private final boolean filterable;
    /**
     * Must stay at least 1, because it is used as a divisor and modulus throughout.
     */
    private int numColumns = 1;

    public HeaderFooterAdapter(Context context, ArrayList headerViews, ArrayList footerViews, ListAdapter adapter) {
        this.context = context;
        this.headerViews = headerViews != null ? headerViews : new ArrayList();
        this.footerViews = footerViews != null ? footerViews : new ArrayList();
        this.adapter = adapter;
        this.filterable = adapter instanceof Filterable;
    }

    /** Sets the grid's column count; the rows of the headers and footers follow it. */
    public void setNumColumns(int numColumns) {
        // Zero or negative counts are ignored; they would divide by zero in itemAt and
        // paddedAdapterCount.
        if (numColumns < 1) {
            return;
        }
        if (this.numColumns != numColumns) {
            this.numColumns = numColumns;
            observer.notifyChanged();
        }
    }

    private int headerCells() {
        return headerViews.size() * numColumns;
    }

    private int adapterCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /** The wrapped items padded to a whole row, so the footers start a new row. */
    private int paddedAdapterCount() {
        int count = adapterCount();
        int rest = count % numColumns;
        // With 3 columns and 7 items: rest is 1, so 7 + 3 - 1 = 9.
        return rest == 0 ? count : count + numColumns - rest;
    }

    private HeaderFooterItem itemAt(int position) {
        int headers = headerCells();
        if (position < headers) {
            return (HeaderFooterItem) headerViews.get(position / numColumns);
        }
        // Footers start after the padded band, so the 2 padding cells in the example (positions 13
        // and 14) fall through to null, as items do.
        int footerStart = headers + paddedAdapterCount();
        if (position >= footerStart) {
            return (HeaderFooterItem) footerViews.get((position - footerStart) / numColumns);
        }
        return null;
    }

    private boolean isRowStart(int position) {
        int headers = headerCells();
        if (position < headers) {
            return position % numColumns == 0;
        }
        // Only reached for footer positions. In the example, position 15 gives 0 (row start) and
        // position 16 gives 1 (blank cell).
        return (position - headers - paddedAdapterCount()) % numColumns == 0;
    }

    @Override
    public int getCount() {
        return headerCells() + paddedAdapterCount() + footerViews.size() * numColumns;
    }

    @Override
    public boolean areAllItemsEnabled() {
        if (adapter != null && !adapter.areAllItemsEnabled()) {
            return false;
        }
        for (Object o : headerViews) {
            if (!((HeaderFooterItem) o).enabled) {
                return false;
            }
        }
        for (Object o : footerViews) {
            if (!((HeaderFooterItem) o).enabled) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        HeaderFooterItem item = itemAt(position);
        if (item != null) {
            // The row's blank cells are never enabled, so a click lands only on the cell that
            // holds the view.
            return isRowStart(position) && item.enabled;
        }
        int index = position - headerCells();
        // A padding cell has index at least adapterCount and is disabled. With a null adapter the
        // count is 0, so isEnabled is never called on it.
        return index < adapterCount() && adapter.isEnabled(index);
    }

    @Override
    public Object getItem(int position) {
        HeaderFooterItem item = itemAt(position);
        if (item != null) {
            return isRowStart(position) ? item.selectable : null;
        }
        int index = position - headerCells();
        return index < adapterCount() ? adapter.getItem(index) : null;
    }

    @Override
    public long getItemId(int position) {
        // Header positions give a negative index and padding positions give one past the end;
        // both, and footers, get -1.
        int index = position - headerCells();
        if (adapter != null && index >= 0 && index < adapterCount()) {
            return adapter.getItemId(index);
        }
        return -1L;
    }

    @Override
    public boolean hasStableIds() {
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderFooterItem item = itemAt(position);
        if (item != null) {
            if (isRowStart(position)) {
                return item.view;
            }
            // The other cells of a header or footer row: empty, as tall as the row's view.
            View blank = convertView != null && convertView.getClass() == View.class ? convertView : new View(context);
            blank.setVisibility(View.INVISIBLE);
            // Matches the row's view height so the row does not shrink. The height is 0 before
            // that view has been laid out.
            blank.setMinimumHeight(item.view != null ? item.view.getHeight() : 0);
            return blank;
        }
        int index = position - headerCells();
        if (index < adapterCount()) {
            return adapter.getView(index, convertView, parent);
        }
        // Padding cells after the last item of the last row.
        View blank = convertView != null && convertView.getClass() == View.class ? convertView : new View(context);
        blank.setVisibility(View.INVISIBLE);
        return blank;
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - headerCells();
        if (itemAt(position) == null && index < adapterCount()) {
            return adapter.getItemViewType(index);
        }
        // Header, footer and padding cells all get the ignore type, so the grid does not recycle
        // them by type.
        return AdapterViewTypeHolder.IGNORE;
    }

    @Override
    public int getViewTypeCount() {
        // Without an adapter there is still one type, since view type counts below 1 are not
        // allowed.
        return adapter != null ? adapter.getViewTypeCount() : 1;
    }

    @Override
    public boolean isEmpty() {
        // Padding is not counted; with no items, headers or footers the grid is empty.
        return adapterCount() == 0 && headerViews.isEmpty() && footerViews.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        observer.registerObserver(dataSetObserver);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        observer.unregisterObserver(dataSetObserver);
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public Filter getFilter() {
        // Null when the wrapped adapter cannot filter.
        return filterable ? ((Filterable) adapter).getFilter() : null;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    /** AdapterView.ITEM_VIEW_TYPE_IGNORE: header, footer and padding cells are not recycled by type. */
    private static final class AdapterViewTypeHolder {
        static final int IGNORE = android.widget.AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }
}
