/*
 * RecyclerView row holder that looks up the text_title view once, so binding can set the title
 * without repeated lookups.
 */
package app.ui.info;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.renbezo.spnavi.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;

    public TitleViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.text_title);
        this.titleText = (TextView) findViewById;
    }

}
