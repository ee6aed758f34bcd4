/*
 * Shows video items in a list: each row shows its duration as mm:ss and starts a thumbnail load by
 * posting a BackgroundJob in mode 26 to the owner fragment's thumbnail handler. Rows are reused
 * through a view holder kept in the view's tag.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import app.background.BackgroundJob;
import jp.co.renbezo.spnavi.R;

public final class VideoListAdapter extends ArrayAdapter {
    public final LayoutInflater inflater;
    public final VideoListFragment owner;
    public final ContentResolver resolver;

    public VideoListAdapter(VideoListFragment fragment, Context context) {
        super(context, R.layout.layout_video_item);
        this.owner = fragment;
        this.inflater = LayoutInflater.from(context);
        this.resolver = context.getContentResolver();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A new row is inflated only when no view is offered for reuse; a reused view already
        // holds its ItemViewHolder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_video_item, parent, false);
            holder = new ItemViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image_thumbnail);
            holder.durationText = (TextView) convertView.findViewById(R.id.text_duration);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        ImageTag item = (ImageTag) ((ArrayAdapter) this).getItem(position);
        // item.duration is taken as milliseconds: 125000 becomes 125 seconds and shows as "02:05".
        // Minutes are not wrapped into hours, so 3725 seconds shows as "62:05".
        long duration = item.duration / 1000L;
        // Locale.US keeps the digits ASCII whatever the device locale.
        holder.durationText.setText(String.format(Locale.US, "%02d:%02d", duration / 60L, duration % 60L));
        // Clearing the image stops a reused row from showing the previous item's thumbnail until
        // the posted job has run.
        holder.icon.setImageDrawable(null);
        // The tag records which item id the row now shows.
        holder.icon.setTag(Long.valueOf(item.id));
        owner.thumbnailHandler.post(new BackgroundJob(this, item, holder, 26, false));
        return convertView;
    }
}
