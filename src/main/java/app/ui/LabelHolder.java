/*
 * Plain holder for one row's label TextView, assigned after construction.
 */
package app.ui;

import android.widget.TextView;

public final class LabelHolder {
    public TextView label;
    public LabelHolder() { }
}
