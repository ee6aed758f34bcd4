package app.tab;

import androidx.fragment.app.Fragment;

/**
 * One tab of the home tab strip: its tag (the key the activity selects it by), the string and
 * icon resources shown on it and the tab's fragment (a BaseTabFragment).
 */
public final class TabItem {
    public final String tag;
    public final int label;
    public final int iconResId;
    public final Fragment page;

    public TabItem(String tag, int label, int iconResId, Fragment page) {
        this.tag = tag;
        this.label = label;
        this.iconResId = iconResId;
        this.page = page;
    }
}
