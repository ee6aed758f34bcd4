/*
 * Supplies the cells of an image grid for a SlideshowPhotoSelectFragment from a MediaStore image
 * cursor. newView builds a square cell holding a thumbnail, an orange frame overlay and a small
 * corner badge, and keeps them in a holder in the view's tag. bindView reads the image id and
 * orientation through column indexes that changeCursor and swapCursor cache. It then shows the
 * frame with the image's 1-based order in the fragment's selectedIds, or hides it, and asks the
 * fragment's image loader for the thumbnail. The adapter starts with no cursor until one is set.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.custom.AspectRatioFrameLayout;

public final class SongThumbnailAdapter extends CursorAdapter
{
	public final int thumbSize;
	public final SlideshowPhotoSelectFragment stampStore;
	/**
	 * Both indexes are set to -1 whenever the cursor is cleared and looked up again for each new
	 * cursor.
	 */
	public int idColumnIndex;
	public int orientationColumnIndex;

	public SongThumbnailAdapter(final SlideshowPhotoSelectFragment stampStore, final Context context)
	{
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
		this.stampStore = stampStore;

		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		final int screenWidth = metrics.widthPixels;
		// Sets the corner badge's width and height in pixels: on a screen 1080 pixels wide this
		// gives 1080 / 32 = 33.
		thumbSize = screenWidth / 32;
	}

	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor)
	{
		final PhotoSelectCellHolder holder = (PhotoSelectCellHolder)view.getTag();
		final long imageId = cursor.getLong(idColumnIndex);
		final int orientation = cursor.getInt(orientationColumnIndex);

		final SlideshowPhotoSelectFragment frag = stampStore;
		boolean selected = false;
		// 1-based position of the image among the selected ones
		int position = 0;
		// The count runs up to and including the match. For example, with selectedIds [5, 9, 12]
		// and imageId 9, position ends at 2 and the badge reads "2". When nothing matches,
		// selected stays false and position is not used.
		for (final Long selectedId : (java.util.List<Long>) frag.selectedIds)
		{
			// The Long is unboxed, so this compares the numeric id values.
			if (selectedId == imageId)
			{
				selected = true;
				++position;
				break;
			}
			else
			{
				++position;
			}
		}

		if (selected)
		{
			holder.frame.setVisibility(View.VISIBLE);
			holder.title.setText(String.valueOf(position));
		}
		else
		{
			holder.frame.setVisibility(View.GONE);
			holder.title.setText("");
		}

		// A recycled cell may still hold another image's bitmap. It is cleared, and the view is
		// tagged with the new id, before the asynchronous load starts.
		holder.thumbnail.setImageDrawable(null);
		holder.thumbnail.setTag(imageId);

		frag.imageLoader.loadThumbnail(imageId, orientation, new BitmapCallback(holder, 0));
	}

	@Override
	public final void changeCursor(final Cursor cursor)
	{
		if (cursor == null)
		{
			idColumnIndex = -1;
			orientationColumnIndex = -1;
		}
		else
		{
			idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
		}
		// The indexes are updated before the superclass swaps the cursor, so any bindView that
		// follows already reads the new cursor's columns.
		super.changeCursor(cursor);
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent)
	{
		final View view = new AspectRatioFrameLayout(context, null);
		final int bgDrawable = R.drawable.frame_gray;
		final AspectRatioFrameLayout wrapper = (AspectRatioFrameLayout)view;
		// An aspect ratio of 1 keeps every cell square whatever width the grid gives it.
		wrapper.setAspectRatio(1);
		wrapper.setBackgroundResource(bgDrawable);

		final ImageView imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		// CENTER_CROP fills the square cell and crops whatever part of the image does not fit.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wrapper.addView(imageView, imageParams);

		final FrameLayout frame = new FrameLayout(context);
		frame.setBackgroundResource(R.drawable.frame_orange);
		final LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		wrapper.addView(frame, frameParams);

		final TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_small));
		textView.setSingleLine(true);
		textView.setTextColor(context.getResources().getColor(R.color.color_white));
		textView.setBackgroundResource(R.color.color_orange);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		// The badge is a thumbSize square pinned to the top-right corner of the frame. Hiding the
		// frame in bindView hides the badge too.
		final LayoutParams textParams = new LayoutParams(thumbSize, thumbSize, Gravity.TOP | Gravity.RIGHT);
		frame.addView(textView, textParams);
		
		final PhotoSelectCellHolder holder = new PhotoSelectCellHolder();
		holder.frame = frame;
		holder.thumbnail = imageView;
		holder.title = textView;
		// bindView reads this holder back from the tag instead of searching the view tree.
		view.setTag(holder);
		return view;
	}

	@Override
	public final Cursor swapCursor(final Cursor cursor)
	{
		if (cursor == null)
		{
			idColumnIndex = -1;
			orientationColumnIndex = -1;
		}
		else
		{
			idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			orientationColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
		}
		return super.swapCursor(cursor);
	}
}
