/*
 * Backs a RecyclerView of recommendation rows from a list of ParcelableEntry items owned by the
 * adapter. setItems replaces that list and redraws every row. onCreateViewHolder fixes each row's
 * thumbnail and title width and attaches one shared click listener. onBindViewHolder fills the
 * title and thumbnail and tags the row container with its entry, since the one listener instance
 * serves every row.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.api.ParcelableEntry;
import app.image.ImageLoader;
import jp.co.renbezo.spnavi.R;
import textinput.ActionClickListener;

/**
 * Adapter for the recommendation rows of VelreRaMainFragment. Each row shows one
 * ParcelableEntry's title and thumbnail.
 */
public final class VideoRecommendAdapter extends RecyclerView.Adapter {
	public final VelreRaMainFragment owner;
	public final LayoutInflater inflater;
	public final Context context;
	public final ArrayList items;
	/**
	 * Fixed at construction from the screen width at that time, using integer division: a
	 * 1080-pixel-wide screen gives 216. A later change of width does not update it.
	 */
	public final int itemWidth;
	public final ActionClickListener clickListener;

	public VideoRecommendAdapter(VelreRaMainFragment owner, Context context) {
		items = new ArrayList();
		clickListener = new ActionClickListener(this, 28);
		this.owner = owner;
		inflater = LayoutInflater.from(context);
		this.context = context;
		// each item takes a fifth of the screen width
		itemWidth = context.getResources().getDisplayMetrics().widthPixels / 5;
	}

	public final void setItems(List vodList) {
		// The entries are copied into the adapter's own list, so later changes to vodList are not
		// seen. A null list throws after the old items have already been cleared.
		items.clear();
		items.addAll(vodList);
		notifyDataSetChanged();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recycler, int position) {
		View itemView = inflater.inflate(R.layout.layout_velrera_recommend_row, recycler, false);
		VideoRecommendRowHolder holder = new VideoRecommendRowHolder(itemView);
		View thumbnailView = holder.thumbnailView;
		ViewGroup.LayoutParams layoutParams = thumbnailView.getLayoutParams();
		int itemWidth = this.itemWidth;
		layoutParams.width = itemWidth;
		thumbnailView.setLayoutParams(layoutParams);
		View titleView = holder.titleView;
		ViewGroup.LayoutParams params2 = titleView.getLayoutParams();
		params2.width = itemWidth;
		titleView.setLayoutParams(params2);
		ActionClickListener listener = clickListener;
		holder.container.setOnClickListener(listener);
		return holder;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		VideoRecommendRowHolder holder = (VideoRecommendRowHolder) viewHolder;
		ParcelableEntry item = (ParcelableEntry)items.get(position);
		holder.container.setTag(item);
		String title = item.item.title;
		holder.titleView.setText(title);
		ImageView thumbnailView = holder.thumbnailView;
		// The drawable is cleared first so a recycled row never keeps the previous entry's image,
		// including when the URL below is null or empty and no load starts.
		thumbnailView.setImageDrawable(null);
		String url = item.item.thumbnailUrl;
		if (url == null) {
			return;
		}
		int len = url.length();
		if (len <= 0) {
			return;
		}
		ImageLoader.from(context).load(url).into(thumbnailView);
	}
}
