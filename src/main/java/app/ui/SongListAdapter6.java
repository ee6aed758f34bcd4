/*
 * Backs two different lists, picked by the constructor used. Mode 0 shows SongWithDetails rows for
 * a SongListFragment. Mode 1 shows stamp thumbnails whose items are URI strings, loaded through a
 * BitmapRequestQueue. Both modes reuse recycled rows through a holder stored in the view's tag.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.database.SongSnapshot;
import app.database.SongWithDetails;
import app.media2.BitmapRequestQueue;
import java.util.ArrayList;
import java.util.List;
import jp.co.renbezo.spnavi.R;

public final class SongListAdapter6 extends ArrayAdapter {
    public final LayoutInflater inflater;
    /**
     * Holds a SongListFragment in mode 0 and a BitmapRequestQueue in mode 1. Casting it to the
     * other type throws ClassCastException.
     */
    public final Object owner;
    public final int mode;

    public SongListAdapter6(SongListFragment fragment, Context context) {
        super(context, R.layout.layout_songlist_row);
        this.mode = 0;
        this.owner = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    public SongListAdapter6(StampDetailsFragment fragment, Context context) {
        // Mode 1 passes a fresh ArrayList as its backing list. The mode 0 constructor lets
        // ArrayAdapter create its own empty one.
        super(context, R.layout.layout_stamp_thumbnail_item, new ArrayList());
        this.mode = 1;

        this.inflater = LayoutInflater.from(context);
        // Mode 1 keeps no reference to the fragment, only a queue built from its LoaderManager.
        this.owner = new BitmapRequestQueue(context, fragment.getLoaderManager(), 0, 5, 10485760);
    }

    @Override
    public long getItemId(int position) {
        switch(this.mode) {
            case 0:
                // Mode 0 item ids are the hash of the song's id, so songs with equal ids get equal
                // item ids. Mode 1 falls back to ArrayAdapter, which returns the position.
                return ((SongWithDetails) getItem(position)).id.hashCode();
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        switch(this.mode) {
            case 0:
                LibrarySongRowHolder holder;
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.layout_songlist_row, parent, false);

                    holder = new LibrarySongRowHolder();
                    holder.titleView = convertView.findViewById(R.id.text_title);
                    holder.subtitleView = convertView.findViewById(R.id.text_subtitle);
                    convertView.setTag(holder);
                } else {
                    holder = (LibrarySongRowHolder)convertView.getTag();
                }

                SongWithDetails item = (SongWithDetails) getItem(position);
                holder.titleView.setText(item.title);
                holder.subtitleView.setText(item.subtitle);

                SongListFragment fragment = (SongListFragment)owner;
                List snapshots = item.snapshots;
                // songs without a playable snapshot are shown greyed out
                if (snapshots == null || snapshots.size() == 0 || "-1".equals(((SongSnapshot) snapshots.get(0)).navigationGroupId)) {
                    holder.titleView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_gray_disable));
                    holder.subtitleView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_gray_disable));
                } else {
                    // Colors are set in both branches because a recycled row keeps the color of
                    // the song it showed before.
                    holder.titleView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_stringgray));
                    holder.subtitleView.setTextColor(fragment.appContext.getResources().getColor(R.color.color_stringgray));
                }
                return convertView;
            default:
                rowView = null;

                try {
                    ImageViewHolder holder2;
                    if (convertView == null) {
                        convertView = this.inflater.inflate(R.layout.layout_stamp_thumbnail_item, parent, false);
                        holder2 = new ImageViewHolder();
                        holder2.progressView = convertView.findViewById(R.id.progress_bar);
                        holder2.thumbnail = convertView.findViewById(R.id.image_thumbnail);
                        convertView.setTag(holder2);
                    } else {
                        holder2 = (ImageViewHolder)convertView.getTag();
                    }

                    // A reused row is reset to a visible progress view and no image, so it does
                    // not show the previous stamp while the new bitmap loads.
                    holder2.progressView.setVisibility(View.VISIBLE);
                    holder2.thumbnail.setImageDrawable(null);

                    String uriString = (String) getItem(position);
                    // The image view is tagged with its URI before the load is queued, recording
                    // which URI the row now shows.
                    holder2.thumbnail.setTag(uriString);

                    ((BitmapRequestQueue)this.owner).loadBitmap(uriString,
                            (BitmapLoadCallback)(new BitmapLoadCallback(holder2, 2)));
                    rowView = convertView;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If any step above threw, rowView is still null. The stack trace is printed and
                // null is returned as the row.
                return rowView;
        }
    }
}
