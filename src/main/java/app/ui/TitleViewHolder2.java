/*
 * Holds a single title TextView reference.
 */
package app.ui;

import android.widget.TextView;

public final class TitleViewHolder2 {
    public TextView title;
}
