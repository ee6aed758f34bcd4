/*
 * RecyclerView holder whose textView field stays null until a caller assigns it.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextItemViewHolder extends RecyclerView.ViewHolder
{
    public TextView textView;

    public TextItemViewHolder(View view)
    {
        super(view);
    }
}
