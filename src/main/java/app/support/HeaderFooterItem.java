package app.support;

import android.view.View;

/**
 * One header or footer row of a HeaderAndFooterGridView: the view shown across the grid, the data
 * item its position reports (may be null) and whether the row can be clicked.
 */
public final class HeaderFooterItem {
    public View view;
    public Object selectable;
    public boolean enabled;
}
