package app.support;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.renbezo.spnavi.ui.custom.DragListView;

/**
 * Wraps a DragListView's adapter. Rows are shown in the order of items (wrapped position + stable
 * id); touching a row's handle view (layoutId) starts dragging that row.
 */
public final class DragListAdapter extends BaseAdapter implements WrapperListAdapter {
    public final DragListView listView;
    public final Context context;
    public final ListAdapter wrappedAdapter;
    public final List items = new ArrayList();
    public final DataSetObservable observable = new DataSetObservable();
    public int layoutId = 0;

    public DragListAdapter(DragListView listView, Context context, ListAdapter wrappedAdapter) {
        this.listView = listView;
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
        rebuildItems();
        if (wrappedAdapter != null) {
            wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuildItems();
                    observable.notifyChanged();
                }

                @Override
                public void onInvalidated() {
                    rebuildItems();
                    observable.notifyInvalidated();
                }
            });
        }
    }

    public void rebuildItems() {
        synchronized (items) {
            items.clear();
            int count = wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
            for (int idx = 0; idx < count; idx++) {
                items.add(new DragItem(idx, wrappedAdapter.getItemId(idx)));
            }
        }
    }

    public DragItem itemAt(int position) {
        synchronized (items) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return (DragItem) items.get(position);
        }
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getCount() {
        synchronized (items) {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        DragItem item = itemAt(position);
        return item == null ? null : wrappedAdapter.getItem(item.position);
    }

    @Override
    public long getItemId(int position) {
        DragItem item = itemAt(position);
        return item == null ? -1 : item.id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        DragItem item = itemAt(position);
        return item == null ? 0 : wrappedAdapter.getItemViewType(item.position);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter == null ? 1 : wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        DragItem item = itemAt(position);
        return item != null && wrappedAdapter.isEnabled(item.position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DragItem item = itemAt(position);
        final View row = wrappedAdapter.getView(item.position, convertView, parent);
        // The dragged row stays hidden while its floating copy is drawn.
        row.setVisibility(listView.dragging && item.id == listView.dragItemId ? View.INVISIBLE : View.VISIBLE);
        View handle = layoutId == 0 ? null : row.findViewById(layoutId);
        if (handle != null) {
            handle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        startDrag(row);
                    }
                    // Not consumed, so the list gets the down event and tracks the pointer.
                    return false;
                }
            });
        }
        return row;
    }

    /**
     * Lifts the row: a bitmap copy of it becomes the floating drawable and the row is hidden.
     */
    public void startDrag(View row) {
        if (!listView.draggable || listView.dragging || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return;
        }
        int position = listView.getPositionForView(row);
        if (position < 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        listView.itemRect = new Rect(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        listView.dragRect = new Rect(listView.itemRect);
        listView.dragOffset = 0;
        listView.dragDrawable = new BitmapDrawable(context.getResources(), bitmap);
        listView.dragDrawable.setBounds(listView.dragRect);
        listView.dragFromPosition = position;
        listView.dragItemId = listView.getAdapter().getItemId(position);
        listView.updateNeighborIds(listView.dragItemId);
        listView.dragging = true;
        row.setVisibility(View.INVISIBLE);
        listView.invalidate();
    }
}
