/*
 * Lists favorite artists under section headers for a FavArtistFragment. It inflates one row layout
 * per artist and one per header, and reuses recycled views through holders kept in their tags.
 * Each row's state icon carries the artist id as a Long tag and shows only while the fragment's
 * edit button is checked. Tapping that icon passes the id to the fragment adapter's setItemSwiped.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.DatedItem;
import app.support.SectionAdapter;
import java.util.ArrayList;
import java.util.Iterator;
import jp.co.renbezo.spnavi.R;

public final class FavoriteArtistAdapter extends SectionAdapter implements View.OnClickListener {
    public final LayoutInflater inflater;
    public final FavArtistFragment owner;

    public FavoriteArtistAdapter(FavArtistFragment fragment, Context context) {
        this.owner = fragment;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final Object[] buildSections(ArrayList data) {
        // Produces one header string per data entry, in list order. Each entry's name must be a
        // String, and an empty list gives an empty array.
        Object[] sections = new String[data.size()];
        int i = 0;

        for(Iterator iterator = data.iterator(); iterator.hasNext(); ++i) {
            // Each entry is cast to http.NameValuePair, so any other element type throws
            // ClassCastException.
            String name = (String) ((http.NameValuePair) iterator.next()).name;
            sections[i] = name;
        }

        return sections;
    }

    @Override
    public final long getChildId(int section, int position) {
        // Child ids are artist ids, so two rows for the same artist share an id.
        DatedItem item = (DatedItem) getChild(section, position);
        return item.artistId;
    }

    @Override
    public final View getChildView(int section, int position, View view, ViewGroup parent) {
        HeaderViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.layout_favorite_artist_row, parent, false);
            holder = new HeaderViewHolder();
            holder.stateIcon = view.findViewById(R.id.icon_state);
            holder.title = (TextView)view.findViewById(R.id.text_artist);
            view.setTag(holder);
            // The listener is attached only when the row is first inflated. Recycled rows keep the
            // one they already have.
            holder.stateIcon.setOnClickListener(this);
        } else {
            holder = (HeaderViewHolder)view.getTag();
        }

        // Visibility is set on every bind because a recycled row may carry the state from an
        // earlier edit mode.
        holder.stateIcon.setVisibility(this.owner.editButton.isChecked() ? View.VISIBLE : View.GONE);
        DatedItem item = (DatedItem) getChild(section, position);
        holder.title.setText(item.artistName);
        // The tag is the same artist id getChildId returns, boxed as Long, and onClick reads it
        // back with a Long cast.
        holder.stateIcon.setTag(Long.valueOf(getChildId(section, position)));
        return view;
    }

    @Override
    public final long getSectionId(int section) {
        // A section's id is simply its index, so the first header has id 0.
        return (long)section;
    }

    @Override
    public final View getSectionView(int section, View view, ViewGroup parent) {
        FavoriteArtistSectionHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.base_index_new2, parent, false);
            holder = new FavoriteArtistSectionHolder();
            holder.title = (TextView)view.findViewById(R.id.text_index);
            view.setTag(holder);
        } else {
            holder = (FavoriteArtistSectionHolder)view.getTag();
        }

        Object header = this.getSectionHeader(section);
        // The header must be a CharSequence or the cast throws; buildSections stores Strings.
        holder.title.setText((CharSequence)header);
        return view;
    }

    @Override
    public final boolean isChildEnabled(int section, int position) {
        return true;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.icon_state) {
            // Only the state icon reacts. Clicks from any other view id are ignored.
            this.owner.adapter.setItemSwiped((Long)v.getTag(), true);
        }
    }
}
