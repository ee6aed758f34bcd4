/*
 * Adapter for the songs in a FavFolderFragment, whose mode field decides how each row looks and
 * acts. In mode 0 rows are plain. In mode 1 every row is enabled and shows a delete icon and a
 * sort handle, and tapping the icon marks the item swiped through the owner's adapter. In mode 2
 * enabled rows show a plus icon or their numbered place in selectedIds. Outside mode 1 a row is
 * enabled only when owner.resolveId finds an id for its path. Item ids come from each song's
 * hashCode and are stored in the icon's tag for onClick.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.database.IdentifiedSong;
import app.database.SongRecord;
import app.image.ImageLoader;
import jp.co.renbezo.spnavi.R;

public final class SongListAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * Row positions in the order they were picked; a position's index here plus one is the number
     * shown on that row in mode 2.
     */
    public final ArrayList selectedIds;
    public final FavFolderFragment owner;
    public final Context context;
    public final LayoutInflater inflater;

    public SongListAdapter(FavFolderFragment owner, Context context, ArrayList items) {
        super(context, R.layout.layout_folder_row, items);
        selectedIds = new ArrayList();
        this.owner = owner;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the song's hashCode, so two songs with equal hash codes share an id.
        return ((IdentifiedSong) getItem(position)).hashCode();
    }

    @Override
    public boolean isEnabled(int position) {
        // In mode 1 every row is enabled so that any song can be deleted or moved.
        if (owner.mode == 1) {
            return true;
        }
        String filePath = ((IdentifiedSong) getItem(position)).path;
        // Outside mode 1, a song whose path has no resolved id is disabled.
        if (owner.resolveId(filePath) == null) {
            return false;
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongRowHolder songRow;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_favorite_song_row, parent, false);

            songRow = new SongRowHolder();
            songRow.icon = (ImageView) convertView.findViewById(R.id.icon_state);
            songRow.number = (TextView) convertView.findViewById(R.id.text_num);
            songRow.sortImage = convertView.findViewById(R.id.image_sort);
            songRow.thumbnail = (ImageView) convertView.findViewById(R.id.image_thumbnail);
            songRow.title = (TextView) convertView.findViewById(R.id.text_title);
            songRow.artist = (TextView) convertView.findViewById(R.id.text_artist);
            songRow.type = (TextView) convertView.findViewById(R.id.text_type);
            songRow.key = (TextView) convertView.findViewById(R.id.text_key);
            songRow.sxImage = (ImageView) convertView.findViewById(R.id.image_sx);
            convertView.setTag(songRow);
        } else {
            songRow = (SongRowHolder) convertView.getTag();
        }
        // set stateful background
        if (isEnabled(position)) {
            // Enabled rows get the stateful background; disabled rows get a flat gray one.
            convertView.setBackgroundResource(R.drawable.bg_list_stateful_new);
        } else {
            convertView.setBackgroundResource(R.color.color_gray_disable);
        }
        switch (owner.mode) {
            case 0: {
                songRow.icon.setImageDrawable(null);
                songRow.icon.setVisibility(View.GONE);
                songRow.icon.setOnClickListener(null);
                songRow.number.setVisibility(View.GONE);
                songRow.sortImage.setVisibility(View.GONE);
                break;
            }
            // Only this mode sets the icon's click listener; the other modes clear it on reused
            // rows.
            case 1: {
                songRow.icon.setImageResource(R.drawable.icon_delete_red);
                songRow.icon.setVisibility(View.VISIBLE);
                songRow.icon.setOnClickListener(this);
                songRow.number.setVisibility(View.GONE);
                songRow.sortImage.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                if (isEnabled(position)) {
                    // The int position is boxed to an Integer for the lookup; for example, with
                    // selectedIds [4, 1], row 1 gives index 1 and shows "2", and a row not in the
                    // list gives -1 and shows the plus icon.
                    int seq = selectedIds.indexOf(position);
                    if (seq < 0) {
                        songRow.icon.setImageResource(R.drawable.btn_icon_plus_stateful);
                        songRow.icon.setVisibility(View.VISIBLE);
                        songRow.number.setText(null);
                        songRow.number.setVisibility(View.GONE);
                    } else {
                        songRow.icon.setImageResource(R.drawable.btn_number_green);
                        songRow.icon.setVisibility(View.VISIBLE);
                        songRow.number.setText(String.valueOf(seq+1));
                        songRow.number.setVisibility(View.VISIBLE);
                    }
                    songRow.icon.setOnClickListener(null);
                    songRow.sortImage.setVisibility(View.GONE);
                } else {
                    // Disabled rows in selection mode show no icon and cannot be picked.
                    songRow.icon.setImageDrawable(null);
                    songRow.icon.setVisibility(View.GONE);
                    songRow.icon.setOnClickListener(null);
                    songRow.number.setVisibility(View.GONE);
                    songRow.sortImage.setVisibility(View.GONE);
                }
                break;
            }
        }
        SongRecord data = (IdentifiedSong) getItem(position);
        songRow.title.setText(data.title);
        songRow.artist.setText(data.artist);
        String type = data.type;
        // The type label is hidden when it is empty or equals one fixed label, and is shown
        // otherwise.
        if (TextUtils.isEmpty(type)) {
            songRow.type.setVisibility(View.GONE);
            songRow.type.setText("");
        } else if ("うたスキ ミュージックポスト".equals(type)) {
            songRow.type.setVisibility(View.GONE);
            songRow.type.setText("");
        } else {
            songRow.type.setVisibility(View.VISIBLE);
            songRow.type.setText(type);
        }
        int key = data.key;
        // The key always gets a sign: 0 shows "±0", 3 shows "+3", and -2 shows "-2", because a
        // negative number already prints its minus.
        if (key == 0) {
            songRow.key.setText("±" + key);
        } else if (key > 0) {
            songRow.key.setText("+" + key);
        } else {
            songRow.key.setText(key + "");
        }
        // Clears any thumbnail left on a reused row; no new image is loaded here.
        ImageLoader.getInstance(context).clear(songRow.thumbnail);
        // Paths ending in "sx" show the sx badge.
        if (data.path.endsWith("sx")) {
            songRow.sxImage.setVisibility(View.VISIBLE);
        } else {
            songRow.sxImage.setVisibility(View.GONE);
        }
        // The id is boxed as a Long because onClick casts the tag back to Long.
        songRow.icon.setTag(Long.valueOf(getItemId(position)));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_state:
                // The listener is only attached in mode 1, and the mode is checked again here
                // before the item is marked swiped.
                if (owner.mode == 1) {
                    owner.adapter.setItemSwiped((Long) v.getTag(), true);
                }
                break;
            default:
                break;
        }
    }
}
