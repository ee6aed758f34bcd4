/*
 * Holds two text views, a title and a subtitle, together.
 */
package app.ui;

import android.widget.TextView;

public final class TextHolder
{

    public TextView title;
    public TextView subtitle;

}
