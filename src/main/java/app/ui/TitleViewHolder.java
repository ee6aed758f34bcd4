/*
 * RecyclerView holder whose title TextView is assigned after construction rather than looked up in
 * it.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TitleViewHolder(final View view) {
        super(view);
    }
}
