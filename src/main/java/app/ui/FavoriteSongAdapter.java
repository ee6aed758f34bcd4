package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.database.DatedSong;
import app.support.SectionAdapter;
import jp.co.renbezo.spnavi.R;

/**
 * Sectioned adapter of the favourite songs of LocalFavFragment (sorted and headed by the sorter
 * the fragment sets). A row shows title, artist, arrangement type and key offset; it is greyed when
 * its favourite id has no catalogue song to open, except while editing. Row ids are the hash of
 * the favourite id, the value the fragment keeps in selectedIds.
 */
public final class FavoriteSongAdapter extends SectionAdapter {
    public final LocalFavFragment owner;
    public final Context context;
    public final LayoutInflater inflater;

    public FavoriteSongAdapter(LocalFavFragment owner, Context context) {
        this.owner = owner;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object[] buildSections(ArrayList sections) {
        // The fast-scroll index is not used for favourite songs.
        return null;
    }

    @Override
    public long getSectionId(int section) {
        return java.util.Objects.hashCode(getSectionHeader(section));
    }

    @Override
    public long getChildId(int section, int position) {
        DatedSong song = (DatedSong) getChild(section, position);
        return song.songId != null ? song.songId.hashCode() : 0L;
    }

    @Override
    public View getSectionView(int section, View view, ViewGroup parent) {
        TextView title;
        if (view == null) {
            view = inflater.inflate(R.layout.base_index_new2, parent, false);
            title = (TextView) view.findViewById(R.id.text_index);
            view.setTag(title);
        } else {
            title = (TextView) view.getTag();
        }
        title.setText((CharSequence) getSectionHeader(section));
        return view;
    }

    @Override
    public View getChildView(int section, int position, View view, ViewGroup parent) {
        SongRowHolder row;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_favorite_song_row, parent, false);
            row = new SongRowHolder();
            row.icon = view.findViewById(R.id.icon_state);
            row.number = view.findViewById(R.id.text_num);
            row.thumbnail = view.findViewById(R.id.image_thumbnail);
            row.title = view.findViewById(R.id.text_title);
            row.artist = view.findViewById(R.id.text_artist);
            row.type = view.findViewById(R.id.text_type);
            row.key = view.findViewById(R.id.text_key);
            row.sxImage = view.findViewById(R.id.image_sx);
            view.setTag(row);
        } else {
            row = (SongRowHolder) view.getTag();
        }
        if (isChildEnabled(section, position)) {
            view.setBackgroundResource(R.drawable.bg_list_stateful_new);
        } else {
            view.setBackgroundResource(R.color.color_gray_disable);
        }
        // In reserve mode a picked row shows its 1-based place in selectedIds, an unpicked one the
        // plus mark; other modes show neither.
        int seq = owner.selectedIds.indexOf(Long.valueOf(getChildId(section, position)));
        if (owner.selectionMode == 2 && isChildEnabled(section, position)) {
            row.icon.setImageResource(seq < 0 ? R.drawable.btn_icon_plus_stateful : R.drawable.btn_number_green);
            row.icon.setVisibility(View.VISIBLE);
            row.number.setText(seq < 0 ? null : String.valueOf(seq + 1));
            row.number.setVisibility(seq < 0 ? View.GONE : View.VISIBLE);
        } else {
            row.icon.setVisibility(View.GONE);
            row.number.setVisibility(View.GONE);
        }
        DatedSong song = (DatedSong) getChild(section, position);
        row.title.setText(song.songName);
        row.artist.setText(song.artistName);
        String type = (String) song.arrangeType;
        if (TextUtils.isEmpty(type)) {
            row.type.setVisibility(View.GONE);
            row.type.setText("");
        } else {
            row.type.setVisibility(View.VISIBLE);
            row.type.setText(type);
        }
        int key = song.key;
        // Key offsets are shown signed: 0 as "±0", 3 as "+3", -2 as "-2".
        if (key == 0) {
            row.key.setText("\u00b1" + key);
        } else if (key > 0) {
            row.key.setText("+" + key);
        } else {
            row.key.setText("" + key);
        }
        row.sxImage.setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean isChildEnabled(int section, int position) {
        // While editing every row can be chosen; otherwise only songs that open a detail screen.
        if (owner.selectionMode == 1) {
            return true;
        }
        DatedSong song = (DatedSong) getChild(section, position);
        return owner.resolveSongId(song.songId) != null;
    }
}
