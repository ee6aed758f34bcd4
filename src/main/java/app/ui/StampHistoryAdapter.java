/*
 * Lists PhotoSendHistory rows, each with a horizontally scrolling thumbnail strip and a send
 * button. Rows reuse a ListHolder kept in the view's tag. On each bind the strip's
 * ThumbnailAdapter gets the row's history list and the button is tagged with the row's item, while
 * one ActionClickListener serves every button.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import textinput.ActionClickListener;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.PhotoSendHistory;

public final class StampHistoryAdapter extends ArrayAdapter {
	public final PhotoHistoryFragment owner;
	public final int paddingPx;
	/**
	 * One instance is attached to every row's button, and each button carries its own row's item
	 * as its tag.
	 */
	public final ActionClickListener clickListener = new ActionClickListener(this, 20);

	public final transient LayoutInflater inflater;

	public StampHistoryAdapter(PhotoHistoryFragment ownerin, Context context) {
		super(context, R.layout.layout_stamphistory_row);
		owner = ownerin;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final float f = context.getResources().getDisplayMetrics().density;
		// 4 dp in pixels, truncated: density 2.0 gives 8, 1.5 gives 6 and 0.75 gives 3.
		paddingPx = (int) (4F * f);
	}

	@Override
	public View getView(int i, View View, ViewGroup viewgroup) {
		ListHolder listholder;
		// A null convertView means a new row: inflate it, set up the strip, adapter and listener
		// once, and store the holder in the tag. Reused rows take the holder back from the tag.
		if(View == null) {
			View = inflater.inflate(R.layout.layout_photo_history_row, viewgroup, false);

			listholder = new ListHolder();
			listholder.recyclerView = View.findViewById(R.id.list_image);
			listholder.anchorView = View.findViewById(R.id.btn_send);
			View.setTag(listholder);

			final Context context = owner.appContext;
			final LinearLayoutManager layoutmanager = new LinearLayoutManager(context);
			// Thumbnails scroll sideways.
			layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);

			listholder.recyclerView.setLayoutManager(layoutmanager);
			final ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(this);
			thumbnailAdapter.padding = paddingPx;
			listholder.recyclerView.setAdapter(thumbnailAdapter);

			listholder.anchorView.setOnClickListener(clickListener);
		} else {
			listholder = (ListHolder)View.getTag();
		}

		// サムネイルを追加
		ThumbnailAdapter thumbnailAdapter = (ThumbnailAdapter)listholder.recyclerView.getAdapter();
		// Replaced and refreshed on every bind, because a recycled row may still show another
		// item's thumbnails.
		thumbnailAdapter.thumbnails = ((PhotoSendHistory) getItem(i)).getHistoryList();
		thumbnailAdapter.notifyDataSetChanged();

		// Reset on every bind for the same reason, so the button always carries the item now
		// shown.
		listholder.anchorView.setTag(getItem(i));

		return View;
	}
}
