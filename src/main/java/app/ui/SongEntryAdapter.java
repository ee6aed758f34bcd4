/*
 * Adapts a list of EntrySong items for a list view and pads it with blank rows up to a minimum row
 * count. Each row shows its 1-based position as up to three digit images, plus the title, artist,
 * nickname and play time for a real entry, or blank text for a padding row. When the owning
 * fragment's editToggle is checked, real rows show the delete button and sort icon instead of the
 * digits. Each delete button carries its row id as a tag, and onClick hands that id to the
 * fragment's adapter.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.EntrySong;

public final class SongEntryAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * The owning list fragment. getView reads its editToggle and appContext, and onClick calls its
     * adapter.
     */
    public final EntrySongListFragment fragment;
    public final LayoutInflater inflater;
    /**
     * The smallest row count getCount reports, even when there are fewer songs.
     */
    public final int minCount;

    /**
     * The last argument becomes minCount.
     */
    public SongEntryAdapter(EntrySongListFragment f, Context context, ArrayList<EntrySong> list, int i) {
        super(context, R.layout.layout_folder_row, list);
        fragment = f;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        minCount = i;
    }

    @Override
    public final int getCount() {
        // Returns the larger of the song count and minCount. For example, 3 songs with minCount 10
        // give 10 rows, and 12 songs give 12.
        int c = super.getCount();
        return ((minCount < c) ? c : minCount);
    }

    @Override
    public final long getItemId(int position) {
        // A real row's id is its song's entryNo. A padding row gets the negated position, so
        // position 5 gets -5.
        if (position<super.getCount()) {
            EntrySong entry = (EntrySong) getItem(position);
            return entry.entryNo;
        } else {
            return -position;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View row = view;

        PlayerViewHolder holder;
        if (row == null) {
            row = inflater.inflate(R.layout.layout_entry_song_row, parent, false);
            holder = new PlayerViewHolder();
            holder.iconLeft = row.findViewById(R.id.image_num_100);
            holder.iconRight = row.findViewById(R.id.image_num_10);
            holder.iconSx = row.findViewById(R.id.image_num_1);
            holder.rowView = row.findViewById(R.id.btn_del);
            holder.textA = row.findViewById(R.id.text_title);
            holder.textB = row.findViewById(R.id.text_artist);
            holder.textC = row.findViewById(R.id.text_username);
            holder.footerView = row.findViewById(R.id.image_sort);
            holder.textD = row.findViewById(R.id.text_time);
            row.setTag(holder);
            holder.rowView.setOnClickListener(this);
        } else {
            holder = (PlayerViewHolder) row.getTag();
        }
        // The digits come from position + 1. For example, position 104 shows 105, giving hundreds
        // 1, tens 0 and units 5. Numbers above 999 keep only their last three digits.
        int num_100 = (position+1)/100%10;
        int num_10 = (position+1)/10%10;
        int num_1 = (position+1)%10;

        switch (num_100) {
            // A hundreds digit of 0 clears the left image so that no leading zero is drawn.
            case 0:
                holder.iconLeft.setVisibility(View.GONE);
                holder.iconLeft.setImageDrawable(null);
                break;
            case 1:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number1);
                break;
            case 2:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number2);
                break;
            case 3:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number3);
                break;
            case 4:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number4);
                break;
            case 5:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number5);
                break;
            case 6:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number6);
                break;
            case 7:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number7);
                break;
            case 8:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number8);
                break;
            case 9:
                holder.iconLeft.setVisibility(View.VISIBLE);
                holder.iconLeft.setImageResource(R.drawable.parts_number9);
                break;
            default:
                break;
        }
        switch (num_10) {
            case 0:
                // A tens digit of 0 is drawn only when there is a hundreds digit. So 105 shows 1,
                // 0 and 5, while 5 shows only the units digit.
                if (num_100 > 0) {
                    holder.iconRight.setVisibility(View.VISIBLE);
                    holder.iconRight.setImageResource(R.drawable.parts_number0);
                } else {
                    holder.iconRight.setVisibility(View.GONE);
                    holder.iconRight.setImageDrawable(null);
                }
                break;
            case 1:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number1);
                break;
            case 2:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number2);
                break;
            case 3:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number3);
                break;
            case 4:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number4);
                break;
            case 5:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number5);
                break;
            case 6:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number6);
                break;
            case 7:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number7);
                break;
            case 8:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number8);
                break;
            case 9:
                holder.iconRight.setVisibility(View.VISIBLE);
                holder.iconRight.setImageResource(R.drawable.parts_number9);
                break;
            default:
                break;
        }
        switch (num_1) {
            // The units digit is always drawn, including 0 for numbers such as 10.
            case 0:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number0);
                break;
            case 1:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number1);
                break;
            case 2:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number2);
                break;
            case 3:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number3);
                break;
            case 4:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number4);
                break;
            case 5:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number5);
                break;
            case 6:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number6);
                break;
            case 7:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number7);
                break;
            case 8:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number8);
                break;
            case 9:
                holder.iconSx.setVisibility(View.VISIBLE);
                holder.iconSx.setImageResource(R.drawable.parts_number9);
                break;
            default:
                break;
        }
        // The entry stays null for padding positions beyond the real list.
        EntrySong entry = null;
        if (position<super.getCount()) {
            entry = (EntrySong) getItem(position);
        }
        EntrySongListFragment song = fragment;
        if (entry == null) {
            // Padding rows make their texts INVISIBLE so that they keep their space, but remove
            // the time view with GONE.
            holder.textA.setVisibility(View.INVISIBLE);
            holder.textB.setVisibility(View.INVISIBLE);
            holder.textC.setVisibility(View.INVISIBLE);
            holder.textA.setText("");
            holder.textB.setText("");
            holder.textC.setText("");
            holder.textD.setVisibility(View.GONE);
            holder.textD.setText("");
        } else {
            holder.textA.setVisibility(View.VISIBLE);
            holder.textB.setVisibility(View.VISIBLE);
            holder.textC.setVisibility(View.VISIBLE);
            holder.textA.setText(entry.title);
            String artist = entry.artist;
            // The artist line is hidden when the artist is null or empty.
            if (artist != null && artist.length() != 0) {
                holder.textB.setVisibility(View.VISIBLE);
                holder.textB.setText(artist);
            } else {
                holder.textB.setVisibility(View.GONE);
                holder.textB.setText("");
            }
            // A null nickname is replaced by the guest string before being inserted into
            // username_prefix.
            holder.textC.setText(getContext().getString(R.string.username_prefix, (entry.nickname == null) ? getContext().getString(R.string.guest) : entry.nickname));
            // playTime is split into minutes and seconds. For example, 125 gives 2 and 5, shown
            // with min_sec, while 45 gives 0 and 45, shown with sec only. A value of zero or less
            // hides the time.
            if (entry.playTime > 0) {
                holder.textD.setVisibility(View.VISIBLE);
                int min = entry.playTime / 60;
                int sec = entry.playTime % 60;
                if (min == 0) {
                    holder.textD.setText(song.appContext.getString(R.string.sec, String.valueOf(sec)));
                } else {
                    holder.textD.setText(
                            song.appContext.getString(R.string.min_sec, String.valueOf(min), String.valueOf(sec))
                    );
                }
            } else {
                holder.textD.setVisibility(View.GONE);
                holder.textD.setText("");
            }
        }
        // Edit mode applies only to real entries. It shows the delete button and sort icon and
        // hides the digit images. Every other case reverses this.
        if (song.editToggle.isChecked() && entry != null) {
            holder.rowView.setVisibility(View.VISIBLE);
            holder.footerView.setVisibility(View.VISIBLE);
            holder.iconLeft.setVisibility(View.GONE);
            holder.iconRight.setVisibility(View.GONE);
            holder.iconSx.setVisibility(View.GONE);

        } else {
            holder.rowView.setVisibility(View.GONE);
            holder.footerView.setVisibility(View.GONE);
            holder.iconLeft.setVisibility(View.VISIBLE);
            holder.iconRight.setVisibility(View.VISIBLE);
            holder.iconSx.setVisibility(View.VISIBLE);
        }
        // The id is stored on the delete button as a boxed Long, which onClick casts back.
        holder.rowView.setTag(getItemId(position));

        return row;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // R.id.btn_del の行を削除
            case R.id.btn_del:
                // The tag is the row id from getView. The delete button is visible only on real
                // entries, so the id is that row's entryNo. The value true is passed to the
                // fragment adapter's setItemSwiped.
                fragment.adapter.setItemSwiped((Long) view.getTag(), true);
                break;
        }
    }

}
