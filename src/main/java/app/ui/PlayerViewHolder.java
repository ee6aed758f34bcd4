package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one reserved-song row: the three digit images of its number, the delete button, the
 * sort handle and the title, artist, user and time texts.
 */
public final class PlayerViewHolder {
    public ImageView iconLeft;
    public ImageView iconRight;
    public ImageView iconSx;
    public View rowView;
    public TextView textA;
    public TextView textB;
    public TextView textC;
    public View footerView;
    public TextView textD;
}
