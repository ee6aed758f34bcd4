/*
 * Binds each GroupItem to a recycled stamp row. Views are found once per inflated row and kept in
 * a StampRowHolder tag, the image is requested through ImageLoader, and the term line is chosen
 * from status, availableDv and endDate. A single ActionClickListener serves every row's delete
 * button, which tells rows apart by the tag that getView sets last.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.api.GroupItem;
import app.image.ImageLoader;
import app.media2.AppUtil;
import jp.co.renbezo.spnavi.R;
import textinput.ActionClickListener;

/**
 * Rows of the stamp history of ModeListFragment (stamps downloaded or ordered, GroupItem): the
 * stamp's image, name and how long it can be used. Tapping a row's delete button opens the row's
 * swipe (ActionClickListener 24), where the stamp can then be deleted. Row ids are the stamp ids.
 */
public final class ListItemAdapter extends ArrayAdapter<GroupItem> {
    public final ModeListFragment owner;
    public final LayoutInflater inflater;
    public final ActionClickListener clickListener;

    public ListItemAdapter(ModeListFragment owner, Context context) {
        // The list starts empty and is filled later through ArrayAdapter's methods.
        super(context, R.layout.layout_stamp_sortdel_row, new ArrayList<GroupItem>());
        this.owner = owner;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clickListener = new ActionClickListener(this, 24);
    }

    @Override
    public long getItemId(int position) {
        // groupId must parse as a long, or NumberFormatException is thrown here and so from
        // getView too.
        return Long.parseLong(getItem(position).groupId);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StampRowHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_stamp_sortdel_row, parent, false);
            holder = new StampRowHolder();
            holder.deleteButton = view.findViewById(R.id.btn_del);
            holder.thumbnail = (ImageView) view.findViewById(R.id.image_thumbnail);
            holder.progressView = view.findViewById(R.id.progress_bar);
            holder.titleText = (TextView) view.findViewById(R.id.text_stampname);
            holder.subtitleText = (TextView) view.findViewById(R.id.text_term);
            view.setTag(holder);
            // The listener is attached only when the row is inflated; recycled rows keep it, and
            // only their tag changes per position.
            holder.deleteButton.setOnClickListener(clickListener);
        } else {
            holder = (StampRowHolder) view.getTag();
        }
        GroupItem item = getItem(position);
        holder.progressView.setVisibility(View.GONE);
        // Clearing first keeps a recycled row from showing the previous stamp while the new image
        // loads.
        holder.thumbnail.setImageDrawable(null);
        ImageLoader.with(getContext()).load(item.imagePic).into(holder.thumbnail);
        holder.titleText.setText(item.title);
        long now = System.currentTimeMillis();
        Context context = owner.appContext;
        // Status 2 or 0 wins over the date checks. availableDv 0 means unlimited; otherwise an
        // endDate earlier than now shows as expired, and a later one shows as the date with
        // slashes.
        if (item.status == 2 || item.status == 0) {
            holder.subtitleText.setText(R.string.stamp_not_download);
        } else if (item.availableDv == 0) {
            holder.subtitleText.setText(context.getString(R.string.stamp_term) + " - " + context.getString(R.string.stamp_term_unlimited));
        } else if (AppUtil.parseDateToMillis(item.endDate) < now) {
            holder.subtitleText.setText(context.getString(R.string.stamp_term) + " - " + context.getString(R.string.stamp_term_expired));
        } else {
            holder.subtitleText.setText(context.getString(R.string.stamp_term) + " - " + AppUtil.formatDateSlashes(item.endDate));
        }
        // The delete button's tag is the row id, which the click handler opens the swipe of.
        holder.deleteButton.setTag(getItemId(position));
        return view;
    }
}
