/*
 * List adapter for dialog rows, each a NameValuePair whose name is the row text and whose value is
 * an Integer drawable id, with 0 meaning no icon. getView inflates a row once and caches its views
 * in a RowViewHolder stored as the view tag. On every call it resets the background level,
 * gravity, text and icon, so recycled rows keep no leftover state.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import http.NameValuePair;

public final class PartsListAdapter extends ArrayAdapter {

    public final boolean highlightLast;
    /**
     * A value of -1 keeps the layout's own gravity; any other value is applied to both the row and
     * its title.
     */
    public final int gravity;
    public final LayoutInflater inflater;

    public PartsListAdapter(Context context, ArrayList list, int gravity, boolean highlightLast) {
        super(context, R.layout.dialog_parts_listview_row, list);
        this.inflater = LayoutInflater.from(context);
        this.highlightLast = highlightLast;
        this.gravity = gravity;
    }

    @Override
    public View getView(int itemPosition, View convertView, ViewGroup parent) {
        RowViewHolder holderRow;
        // Only new rows are inflated and get a holder; a recycled row must carry the tag set here,
        // so the cast below relies on it.
        if (convertView == null) {
            int parts = R.layout.dialog_parts_listview_row;
            LayoutInflater inflater = this.inflater;
            convertView = inflater.inflate(parts, parent, false);
            holderRow = new RowViewHolder();
            LinearLayout layout = (LinearLayout)convertView;
            holderRow.rootLayout = layout;
            int textId = R.id.text_title;
            TextView titleView = ((TextView)convertView.findViewById(textId));
            holderRow.titleView = titleView;
            int imageId = R.id.image_icon;
            ImageView iconView = ((ImageView)convertView.findViewById(imageId));
            holderRow.iconView = iconView;
            convertView.setTag(holderRow);
        } else {
            holderRow = (RowViewHolder)convertView.getTag();
        }

        boolean partial = highlightLast;
        // the last row gets the alternate background level
        if (partial && itemPosition == this.getCount() - 1) {
            // With 5 items and highlightLast set, only position 4 is set to level 1.
            convertView.getBackground().setLevel(1);
        } else {
            // Recycled rows may still hold level 1, so every other row is reset to 0.
            convertView.getBackground().setLevel(0);
        }

        boolean hasGravity = gravity != -1;
        if (hasGravity) {
            int gravity = this.gravity;
            holderRow.rootLayout.setGravity(gravity);
            gravity = this.gravity;
            holderRow.titleView.setGravity(gravity);
        }

        NameValuePair row = (NameValuePair)this.getItem(itemPosition);
        CharSequence name = (CharSequence)row.name;
        holderRow.titleView.setText(name);

        Object value = row.value;
        // The value must be a non-null Integer; unboxing null throws here.
        if (((Integer)value).intValue() == 0) {
            ImageView icon = holderRow.iconView;
            icon.setImageDrawable(null);
            // The hidden icon then takes no space.
            icon.setVisibility(View.GONE);
        } else {
            ImageView icon = holderRow.iconView;
            int resId = ((Integer)value).intValue();
            icon.setImageResource(resId);
            // VISIBLE restores an icon hidden on a recycled row.
            icon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
