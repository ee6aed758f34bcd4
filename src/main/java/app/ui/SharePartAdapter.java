/*
 * Adapts the owner fragment's images list, whose elements are read as SongItem, into check-box
 * rows grouped in parts of five. The row count and every row's data come from that list, not from
 * the ArrayAdapter's own storage. A tap on a row's check button flips the item's checked flag and
 * its image in place. The list position travels in the button's tag, which is rewritten on each
 * bind because rows are recycled.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.SongItem;
import jp.co.renbezo.spnavi.R;

public final class SharePartAdapter extends ArrayAdapter implements View.OnClickListener, View.OnTouchListener {
    public final SharePhotoFragment owner;
    public final LayoutInflater inflater;

    public SharePartAdapter(SharePhotoFragment fragment, Context context) {
        super(context, R.layout.adapter_sharesummary_edit);
        this.owner = fragment;
        LayoutInflater inflater = LayoutInflater.from(context);
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        // The count follows the owner's list, the same list that getView and onClick index into.
        return this.owner.images.size();
    }

    @Override
    public final long getItemId(int position) {
        // ArrayAdapter uses the position itself as the id.
        return super.getItemId(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SharePartRowHolder holder;
        SongItem item;
        
        // A new row gets a holder kept in the view's tag; a recycled row reuses it, so each view
        // lookup happens once per row view.
        if (convertView == null)
        {
            holder = new SharePartRowHolder();
            convertView = inflater.inflate(R.layout.adapter_sharesummary_edit, parent, false);
            
            holder.checkButton = (ImageView) convertView.findViewById(R.id.display_check_button);
            holder.title = (TextView)convertView.findViewById(R.id.text_title);
            holder.artist = (TextView)convertView.findViewById(R.id.text_subtitle);
            holder.icon = (ImageView)convertView.findViewById(R.id.sort_icon);
            holder.container = convertView.findViewById(R.id.part_area);
            holder.partNumber = (TextView)convertView.findViewById(R.id.part_no);
            convertView.setTag(holder);
        }
        else {
            holder = (SharePartRowHolder)convertView.getTag();
        }

        item = (SongItem) owner.images.get(position);
        holder.checkButton.setOnClickListener(this);
        holder.icon.setOnTouchListener(this);
        // Recycled buttons still carry old tags, so the position is written on every bind for
        // onClick to read.
        holder.checkButton.setTag(Integer.valueOf(position));

        if (item.checked)
        {
            holder.checkButton.setImageResource(R.drawable.btn_check_on);
        }
        else {
            holder.checkButton.setImageResource(R.drawable.btn_check_off);
        }
        
        holder.title.setText(item.title);
        holder.artist.setText(item.subtitle);
        // Rows are grouped in parts of five, each part with its own colour.
        int iter = position / 5;

        // Colours repeat every five parts. Example: position 27 is in part 5, and 5 % 5 is 0, so
        // the row gets the part_1 colour.
        switch (iter % 5) {
            case 0:
               holder.container.setBackgroundColor(owner.getResources().getColor(R.color.sharesummary_edit_part_1));
                break;
            case 1:
               holder.container.setBackgroundColor(owner.getResources().getColor(R.color.sharesummary_edit_part_2));
                break;
            case 2:
               holder.container.setBackgroundColor(owner.getResources().getColor(R.color.sharesummary_edit_part_3));
                break;
            case 3:
               holder.container.setBackgroundColor(owner.getResources().getColor(R.color.sharesummary_edit_part_4));
                break;
            case 4:
               holder.container.setBackgroundColor(owner.getResources().getColor(R.color.sharesummary_edit_part_5));
                break;
        }

        
        // Only a part's first row shows its one-based number, so position 25 shows 6. Other rows
        // use INVISIBLE, which keeps the label's space so rows stay aligned.
        if (position % 5 == 0) {
           holder.partNumber.setVisibility(View.VISIBLE);
           holder.partNumber.setText(String.valueOf(iter + 1));
        } else {
           holder.partNumber.setVisibility(View.INVISIBLE);
        }
  
        return convertView;
    }

    @Override
    public final void onClick(View view) {
        ImageView check;
        SongItem checkSongItem;

        
        // findViewById on the clicked view returns that same view, since its own id matches. The
        // item is found from the position tag, and the image and the flag are flipped together
        // without notifying the adapter.
        if (view.getId() == R.id.display_check_button) {
            check = (ImageView)view.findViewById(R.id.display_check_button);
            checkSongItem = (SongItem) owner.images.get((Integer) check.getTag());

            if (checkSongItem.checked) {
                check.setImageResource(R.drawable.btn_check_off);
                checkSongItem.checked = false;
            }
            else {
                check.setImageResource(R.drawable.btn_check_on);
                checkSongItem.checked = true;
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so normal handling continues.
        return false;
    }
}
