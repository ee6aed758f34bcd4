/*
 * Feeds a sectioned history list of ReserveHistorySong entries to the owning LocalHistoryFragment,
 * building recycled header and row views. Each row reads the owner's edit toggle. In edit mode
 * every row is enabled and shows a state icon, and clicking that icon passes the row's id to the
 * owner's historyAdapter as swiped. Outside edit mode a row is enabled only when the owner
 * resolves an alias for its code.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.database.ReserveHistorySong;
import app.support.SectionAdapter;
import jp.co.renbezo.spnavi.R;

public final class LocalHistoryAdapter extends SectionAdapter implements View.OnClickListener {
    public final LocalHistoryFragment owner;
    public final Context context;
    public final LayoutInflater inflater;

    public LocalHistoryAdapter(LocalHistoryFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object[] buildSections(ArrayList buffer) {
        return null;
    }

    @Override
    public long getSectionId(int section) {
        // Section ids are the header string's hash, so two sections with equal headers get the
        // same id.
        return ((String) getSectionHeader(section)).hashCode();
    }

    @Override
    public long getChildId(int section, int position) {
        ReserveHistorySong entry = (ReserveHistorySong) getChild(section, position);
        // Row ids are the entry's own id; getChildView stores this id on the state icon for
        // onClick to read back.
        return entry.id;
    }

    @Override
    public View getSectionView(int section, View view, ViewGroup parent) {
        final LocalHistorySectionHolder holder;
        // A null view means there is nothing to recycle, so the layout is inflated and its
        // TextView is cached in a tag holder; otherwise the holder comes from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.base_index_new2, parent, false);
            holder = new LocalHistorySectionHolder();
            holder.textView = (TextView) view.findViewById(R.id.text_index);
            view.setTag(holder);
        } else {
            holder = (LocalHistorySectionHolder) view.getTag();
        }
        holder.textView.setText((CharSequence) getSectionHeader(section));
        return view;
    }

    @Override
    public View getChildView(int section, int position, View view, ViewGroup parent) {
        final ListItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_favorite_song_row, parent, false);
            holder = new ListItemViewHolder();
            holder.itemView = view.findViewById(R.id.icon_state);
            holder.thumbnail = view.findViewById(R.id.image_thumbnail);
            holder.titleText = view.findViewById(R.id.text_title);
            holder.artistText = view.findViewById(R.id.text_artist);
            holder.durationText = view.findViewById(R.id.text_type);
            holder.dateText = view.findViewById(R.id.text_key);
            holder.menuIcon = view.findViewById(R.id.image_sx);
            view.setTag(holder);
            // The listener is set once per inflated row, while the id it needs is refreshed
            // through the icon's tag on every bind.
            holder.itemView.setOnClickListener(this);
        } else {
            holder = (ListItemViewHolder) view.getTag();
        }
        // Disabled rows get the gray disable colour as background so they stand apart from enabled
        // ones.
        if (isChildEnabled(section, position)) {
            view.setBackgroundResource(R.drawable.bg_list_stateful_new);
        } else {
            view.setBackgroundResource(R.color.color_gray_disable);
        }
        holder.itemView.setVisibility(owner.editToggle.isChecked() ? View.VISIBLE : View.GONE);

        ReserveHistorySong entry = (ReserveHistorySong) getChild(section, position);
        holder.titleText.setText(entry.title);
        holder.artistText.setText(entry.artist);
        final String type = entry.type;
        // The type label is hidden both when empty and when it equals one fixed label; any other
        // type is shown as is.
        if (TextUtils.isEmpty(type)) {
            holder.durationText.setVisibility(View.GONE);
            holder.durationText.setText("");
        } else if ("\u3046\u305f\u30b9\u30ad \u30df\u30e5\u30fc\u30b8\u30c3\u30af\u30dd\u30b9\u30c8".equals(type)) {
            holder.durationText.setVisibility(View.GONE);
            holder.durationText.setText("");
        } else {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(type);
        }
        // The key is shown with an explicit sign: 0 gives "±0", 3 gives "+3", and -2 gives "-2",
        // whose minus comes from the number itself.
        int key = entry.key;
        if (key == 0) {
            holder.dateText.setText("\u00b1" + key);
        } else if (key > 0) {
            holder.dateText.setText("+" + key);
        } else {
            holder.dateText.setText("" + key);
        }
        // Cancels any image request still pending on a recycled thumbnail; this method starts no
        // new load for it.
        app.image.ImageLoader.with(context).cancelRequest(holder.thumbnail);
        // The menu icon shows only for codes ending in "sx".
        if (entry.code.endsWith("sx")) {
            holder.menuIcon.setVisibility(View.VISIBLE);
        } else {
            holder.menuIcon.setVisibility(View.GONE);
        }
        holder.itemView.setTag(getChildId(section, position));
        return view;
    }

    @Override
    public boolean isChildEnabled(int section, int position) {
        // In edit mode every row is enabled, even rows whose code has no alias.
        if (owner.editToggle.isChecked()) return true;
        ReserveHistorySong entry = (ReserveHistorySong) getChild(section, position);
        return owner.resolveAlias(entry.code) != null;
    }

    @Override
    public void onClick(View v) {
        // The tag is the boxed long set in getChildView, so the cast to Long matches it.
        if (v.getId() == R.id.icon_state) {
            owner.historyAdapter.setItemSwiped((Long) v.getTag(), true);
        }
    }
}
