/*
 * Bundles a RecyclerView with an anchor View in public mutable fields.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ListHolder {
    public RecyclerView recyclerView;
    public View anchorView;
}
