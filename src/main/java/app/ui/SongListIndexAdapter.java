/*
 * Adapts a list of SpecialIndexEntry objects to rows inflated from layout_songlist_row, splitting
 * tagged texts into a title and an optional subtitle. The adapter starts empty and receives its
 * entries through ArrayAdapter; getView reuses a passed-in row, then fills its text_title and,
 * when the layout has one, its text_subtitle.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.api.SpecialIndexEntry;
import jp.co.renbezo.spnavi.R;

/**
 * Rows of the index lists of CategoryListFragment (genre, age-by-year and recommended lists of the
 * given section): each SpecialIndexEntry shows its text. Texts of the form "<M>Main###<S>Sub" show
 * the main part as title and the sub part under it.
 */
public final class SongListIndexAdapter extends ArrayAdapter<SpecialIndexEntry> {
    public final CategoryListFragment owner;
    public final int section;
    public final LayoutInflater inflater;

    public SongListIndexAdapter(CategoryListFragment owner, Context context, int section) {
        super(context, R.layout.layout_songlist_row, new ArrayList<SpecialIndexEntry>());
        this.owner = owner;
        this.section = section;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row is refilled in place, so both text
        // views are rewritten on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_songlist_row, parent, false);
        }
        TextView title = view.findViewById(R.id.text_title);
        TextView subtitle = view.findViewById(R.id.text_subtitle);
        String text = getItem(position).text;
        String main = text;
        String sub = null;
        if (text != null && (text.contains("<M>") || text.contains("<S>"))) {
            // Once either tag appears, untagged parts are dropped, so "<S>Sub" alone leaves the
            // title null.
            main = null;
            for (String part : text.split("###")) {
                if (part.startsWith("<M>")) {
                    // Tags are three characters long, so "<M>Love" gives "Love"; if a tag repeats,
                    // the last matching part wins.
                    main = part.substring(3);
                } else if (part.startsWith("<S>")) {
                    sub = part.substring(3);
                }
            }
        }
        title.setText(main);
        if (subtitle != null) {
            subtitle.setText(sub);
            subtitle.setVisibility(sub == null ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
