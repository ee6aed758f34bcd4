/*
 * List adapter that binds GroupItem entries to rows showing a thumbnail, two text lines, a status
 * view and a badge. Thumbnails come from the host PhotoStampActivity's cache when available,
 * otherwise from a queue this adapter creates. Each row's URL tag lets a recycled row cancel the
 * request it started earlier. The badge level and status visibility depend on the item's dates and
 * on the saved copy that StampDatabase finds by group id.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.api.GroupItem;
import app.dialog2.ImageLoadCallback;
import app.media2.AppUtil;
import app.media2.ScaledBitmapQueue;
import app.stamp.StampDatabase;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.PhotoStampActivity;

public final class StampListAdapter extends ArrayAdapter<GroupItem>{

    public final StampListFragment fragment;
    public final transient LayoutInflater inflater;
    public final ScaledBitmapQueue imageLoader;

    public StampListAdapter(final StampListFragment fragment, final Context aContext) {
        super(aContext, R.layout.layout_stamplist_row, new ArrayList<GroupItem>());
        this.fragment = fragment;
        inflater = LayoutInflater.from(aContext);
        final int s = aContext.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);

        final FragmentActivity activity = fragment.getActivity();
        if (activity instanceof PhotoStampActivity) {
            imageLoader = ((PhotoStampActivity)activity).getThumbnailCache();
        } else {
            // The own queue is given 0 and 10485760 (10 × 1024 × 1024) as they stand, and uses the
            // thumbnail dimension s for both width and height.
            imageLoader = new ScaledBitmapQueue(fragment.appContext, fragment.getLoaderManager(), 0,
                                                10485760, s, s);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        RankingViewHolder holder;
        // Rows are inflated once with their views cached in a tag holder, and recycled rows reuse
        // that holder.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.layout_stamplist_row, parent, false);
            holder = new RankingViewHolder();
            holder.artwork = (ImageView)rowView.findViewById(R.id.image_thumbnail);
            holder.container = rowView.findViewById(R.id.progress_bar);
            holder.badge = (ImageView)rowView.findViewById(R.id.image_badge);
            holder.title = (TextView)rowView.findViewById(R.id.text_company);
            holder.subtitle = (TextView)rowView.findViewById(R.id.text_stampname);
            holder.rank = (TextView)rowView.findViewById(R.id.text_status);
            rowView.setTag(holder);
        } else {
            holder = (RankingViewHolder)rowView.getTag();
        }

        // clear pending image load requests if any
        final Object tag = holder.artwork.getTag();
        // A tag that is not a String means no URL was bound yet, as on a freshly inflated row.
        if (tag instanceof String) {
            imageLoader.cancel((String)tag);
        }

        final GroupItem stamp = getItem(position);

        // show progress-circle until image load is completed
        holder.container.setVisibility(View.VISIBLE);
        // clear bitmap image
        holder.artwork.setImageDrawable(null);
        // bind image-url to the view to be able to cancel image request later
        holder.artwork.setTag(stamp.imagePic);
        // load/set image
        ImageLoadCallback cb = new ImageLoadCallback(holder, 5);

        // Loaded after the URL tag is set, so a later rebind of this row can cancel it.
        imageLoader.load(stamp.imagePic, cb);
        holder.title.setText(stamp.enterprise);
        holder.subtitle.setText(stamp.title);
        // badge.
        final long now = System.currentTimeMillis();
        final long startMillis = AppUtil.parseDateToMillis(stamp.startDate);
        final long endMillis = AppUtil.parseDateToMillis(stamp.endDate);

        new StampDatabase(fragment.appContext);
        GroupItem saved = StampDatabase.findStamp(stamp.groupId);

        // With no saved copy, or a saved status of 0, 2 or 3, the status text is hidden and the
        // badge depends only on the dates.
        if (saved == null || saved.status == 3 || saved.status == 2 || saved.status == 0) {
            holder.rank.setVisibility(View.GONE);
            final long term = (now - startMillis) / 1000L;//時間単位（秒）
            // 2592000 s is 30 days. Level 0 needs both at least 30 days since the start and the
            // end time passed, for example started 40 days ago and ended yesterday. Started 10
            // days ago, or not yet ended, gives level 1.
            if (term >= 2592000L && now >= endMillis) {
                holder.badge.setImageLevel(0);
            } else {
                holder.badge.setImageLevel(1);
            }

        } else {
            holder.rank.setVisibility(View.VISIBLE);
            long saveDate = AppUtil.parseDateToMillis(saved.savedDate);
            // A saved copy dated before the end time gets level 2; one saved at or after it gets
            // level 0.
            if (saveDate < endMillis) {
                holder.badge.setImageLevel(2);
            } else {
                holder.badge.setImageLevel(0);
            }
        }

        return rowView;
    }
}
