/*
 * Holds a row's two text views, top and bottom.
 */
package app.ui;

import android.widget.TextView;

public final class TextPairHolder {
    public TextView topLabel;
    public TextView bottomLabel;
}
