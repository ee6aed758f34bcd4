/*
 * Builds the rows of a stamp-group list, each with a thumbnail, a title, availability text and a
 * delete button. Thumbnails come from the host activity's cache when that activity is a
 * PhotoStampActivity; otherwise a ScaledBitmapQueue is built here. Each time a row is bound, any
 * load still pending for its recycled image view is canceled before a new one starts. The delete
 * button carries the row's numeric group id as its tag, and all delete buttons share one click
 * listener.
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
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.PhotoStampActivity;
import textinput.ActionClickListener;

public final class StampOrderAdapter extends ArrayAdapter<GroupItem> {
	public final ActionClickListener clickListener;
	public final transient LayoutInflater inflater;
	public final StampOrderFragment owner;
	public final ScaledBitmapQueue thumbnailLoader;

	public StampOrderAdapter(StampOrderFragment owner, Context context) {
		super(context, R.layout.layout_stamphistory_row, new ArrayList<GroupItem>());
		this.owner = owner;
		clickListener = new ActionClickListener(this, 22);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails are requested as a square whose sides are thumbnail_size pixels.
		int imageSize = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
		FragmentActivity activity = owner.getActivity();
		if (activity instanceof PhotoStampActivity) {
			thumbnailLoader = ((PhotoStampActivity) activity).getThumbnailCache();
		} else {
			thumbnailLoader = new ScaledBitmapQueue(owner.appContext, owner.getLoaderManager(), 0, 10*1024*1024, imageSize, imageSize);
		}
	}

	@Override
	public long getItemId(int position) {
		// groupId must be a decimal string, or Long.parseLong throws NumberFormatException.
		return Long.parseLong(getItem(position).groupId);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		StampRowHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.layout_stamp_sortdel_row, null);
			holder = new StampRowHolder();
			holder.deleteButton = view.findViewById(R.id.btn_del);
			holder.thumbnail = (ImageView) view.findViewById(R.id.image_thumbnail);
			holder.progressView = view.findViewById(R.id.progress_bar);
			holder.titleText = (TextView) view.findViewById(R.id.text_stampname);
			holder.subtitleText = (TextView) view.findViewById(R.id.text_term);
			view.setTag(holder);
			holder.deleteButton.setOnClickListener(clickListener);
		} else {
			holder = (StampRowHolder) view.getTag();
		}

		// The image view's tag holds the imagePic of its last load. Canceling that load keeps an
		// older image from arriving in a row that now shows a different item.
		Object tag = holder.thumbnail.getTag();
		if (tag instanceof String) {
			thumbnailLoader.cancel((String) tag);
		}
		GroupItem item = getItem(position);
		// The spinner is shown and the old image is cleared until ImageLoadCallback delivers the
		// new one.
		holder.progressView.setVisibility(View.VISIBLE);
		holder.thumbnail.setImageDrawable(null);
		holder.thumbnail.setTag(item.imagePic);
		thumbnailLoader.load(item.imagePic, new ImageLoadCallback(holder, 6));
		
		holder.titleText.setText(item.title);
		long now = System.currentTimeMillis();
		// Statuses 0 and 2 always show "not downloaded" regardless of the term. A term date equal to
		// now still counts as usable.
		if (item.status == 2 || item.status == 0) {
			holder.subtitleText.setText(R.string.stamp_not_download);
		} else if (item.availableDv == 0) {
			holder.subtitleText.setText(owner.appContext.getString(R.string.stamp_term) + " - 期限なし");
		} else if (item.availableDv == 1 && AppUtil.parseDateToMillis(item.endDate) < now) {
			holder.subtitleText.setText(owner.appContext.getString(R.string.stamp_term) + " - 期限切れ");
		} else if (item.availableDv == 1 && AppUtil.parseDateToMillis(item.endDate) >= now) {
			// This shows the end date in slash form followed by "まで利用可能".
			holder.subtitleText.setText(owner.appContext.getString(R.string.stamp_term) + " - " + AppUtil.formatDateSlashes(item.endDate) + "まで利用可能");
		}

		// The tag is the long group id from getItemId, not the row position.
		holder.deleteButton.setTag(getItemId(position));
		return view;
	}
}
