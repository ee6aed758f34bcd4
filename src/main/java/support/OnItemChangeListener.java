package support;

/**
 * Told by RadialTextListView when the item at its centre changes (after a fling settles or after
 * setCurrentItem).
 */
public interface OnItemChangeListener {
    void onItemChange(int position);
}
