/*
 * Plain holder with one mutable TextView field and no behavior.
 */
package app.ui;

import android.widget.TextView;

public final class TextViewHolder5 {
    public TextView textView;
}
