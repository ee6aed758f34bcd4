/*
 * Wraps another list adapter so that each row can slide left to reveal a red delete button of
 * fixed width. getView builds a two-layer FrameLayout for each row and asks the wrapped adapter
 * for the row's content. It then restores the row's open or closed position from swipeStates,
 * which is keyed by the wrapped adapter's item id. A shared SwipeTouchListener and setItemSwiped
 * move rows through animateSwipe, and refresh closes every row. Counts, items, filtering and
 * section indexing are passed straight through to the wrapped adapter.
 */
package app.ui;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.support.SwipeTouchListener;
import jp.co.renbezo.spnavi.R;
import androidx.collection.LongSparseArray;
import textinput.ActionClickListener;

public final class SwipeListAdapter extends BaseAdapter implements Filterable, SectionIndexer {
	public final Context context;
	public final ListAdapter wrappedAdapter;
	/**
	 * Width in pixels of the delete button, and also the distance a row's main item slides when
	 * the row is open.
	 */
	public final int swipeWidth;
	/**
	 * Checked once here, so getFilter and the SectionIndexer methods can fall back to null or 0
	 * without repeating instanceof checks.
	 */
	public final boolean wrappedIsFilterable, wrappedIsSectionIndexer;

	public boolean initialized = false, pendingRefresh = false;
	public boolean enabledByDefault = true;

	/**
	 * Held weakly so the adapter does not keep the ListView alive. setItemSwiped does nothing
	 * before setListView is called or after the list has been collected.
	 */
	public WeakReference listViewRef;

	public SwipeListAdapter(Context context, BaseAdapter wrappedAdapter, int swipeWidth) {
		this.context = context;
		this.wrappedAdapter = wrappedAdapter;
		this.swipeWidth = swipeWidth;

		wrappedIsFilterable = wrappedAdapter instanceof Filterable;
		wrappedIsSectionIndexer = wrappedAdapter instanceof SectionIndexer;
	}

	/**
	 * One listener instance is shared by every delete button. It tells buttons apart by the
	 * position tag that createDeleteButton sets.
	 */
	public View.OnClickListener clickListener;
	public BaseFragment owner;
	/**
	 * Selects which fragment class createDeleteButton casts owner to in order to get its
	 * appContext.
	 */
	public int rowKind;

	/**
	 * Each fragment-specific constructor records its rowKind and owner and builds an
	 * ActionClickListener with a kind value of its own. owner must match the class that rowKind
	 * implies, because createDeleteButton casts it.
	 */
	public SwipeListAdapter(EntrySongListFragment fragment, Context context, SongEntryAdapter wrappedAdapter, int swipeWidth) {
		this(context, wrappedAdapter, swipeWidth);

		rowKind = 0;
		owner = fragment;
		clickListener = new ActionClickListener(this, 14);
	}

	public SwipeListAdapter(FavArtistFragment fragment, Context context, FavoriteArtistAdapter wrappedAdapter, int swipeWidth) {
		this(context, wrappedAdapter, swipeWidth);

		rowKind = 1;
		owner = fragment;
		clickListener = new ActionClickListener(this, 15);
	}

	public SwipeListAdapter(LocalFavFragment fragment, Context context, FavoriteSongAdapter wrappedAdapter, int swipeWidth) {
		this(context, wrappedAdapter, swipeWidth);

		rowKind = 2;
		owner = fragment;
		clickListener = new ActionClickListener(this, 16);
	}

	public SwipeListAdapter(FavFolderFragment fragment, Context context, SongListAdapter wrappedAdapter, int swipeWidth) {
		this(context, wrappedAdapter, swipeWidth);

		rowKind = 3;
		owner = fragment;
		clickListener = new ActionClickListener(this, 17);
	}

	public SwipeListAdapter(LocalHistoryFragment fragment, Context context, LocalHistoryAdapter wrappedAdapter, int swipeWidth) {
		this(context, wrappedAdapter, swipeWidth);

		rowKind = 4;
		owner = fragment;
		clickListener = new ActionClickListener(this, 18);
	}

	public SwipeListAdapter(StampOrderFragment fragment, Context context, StampOrderAdapter wrappedAdapter, int swipeWidth) {
		this(context, wrappedAdapter, swipeWidth);

		rowKind = 5;
		owner = fragment;
		clickListener = new ActionClickListener(this, 21);
	}

	public SwipeListAdapter(ModeListFragment fragment, Context context, ListItemAdapter wrappedAdapter, int swipeWidth) {
		this(context, wrappedAdapter, swipeWidth);

		rowKind = 6;
		owner = fragment;
		clickListener = new ActionClickListener(this, 23);
	}

	public final void setListView(ListView listView) {
		listViewRef = new WeakReference(listView);
	}

	public final void refresh() {
		// Removing every stored state makes each row render closed on its next getView, since a
		// missing entry counts as not swiped. Notifying this adapter's own observable is enough,
		// because registerDataSetObserver registered every observer here as well.
		swipeStates.clear();
		dataSetObservable.notifyChanged();
	}

	/**
	 * Acts only on a row that is currently on screen. It walks the ListView's visible children,
	 * compares the Long item id that getView stored on each frame, and animates the first match. A
	 * row scrolled off screen is left alone, and its stored state stays unchanged.
	 */
	public final void setItemSwiped(long id, boolean swiped) {
		final ListView listView;
		int childCount, i;

		if (listViewRef != null && listViewRef.get() != null) {
			listView = (ListView) listViewRef.get();
			for (i = 0, childCount = listView.getChildCount(); i < childCount; i++) {
				final View child = listView.getChildAt(i).findViewById(R.id.swipe_list_adapter_layout);
				final Object tag;

				if (child != null && (tag = child.getTag()) instanceof Long) {
					final long itemId = (Long) tag;

					if (itemId == id) {
						animateSwipe(child, swiped, true);
						break;
					}
				}
			}
		}
	}

	/**
	 * When isItemSwipe is true the main item animates; when it is false it snaps into place, which
	 * is how getView uses it while binding. In both cases the state is recorded under the layout's
	 * Long tag, so that tag must be set before this method is called.
	 */
	public final void animateSwipe(View layout, boolean swiping, boolean isItemSwipe) {
		View mainItem = layout.findViewById(R.id.swipe_list_adapter_main_item);
		View sideItem = layout.findViewById(R.id.swipe_list_adapter_sub_item);

		// Ensure side-item is clickable if (re)-showing it
		sideItem.setClickable(swiping);
		sideItem.setVisibility(swiping ? View.VISIBLE : View.INVISIBLE);

		LongSparseArray swipeStates = this.swipeStates;
		int swipeWidth = this.swipeWidth;

		if (isItemSwipe) {
			float w = swipeWidth;
			float x = Math.abs(mainItem.getTranslationX());

			if (swiping) {
				// The duration scales with the distance left, on a 250 ms full travel. With
				// swipeWidth 200 and the main item at -50, opening takes (200-50)/200*250 = 187 ms
				// and closing takes 50/200*250 = 62 ms.
				mainItem.animate().setDuration((int) ((w - x) / w * 250)).translationX(-w);
			} else {
				mainItem.animate().setDuration((int) (x / w * 250)).translationX(0);
			}

			swipeStates.put((Long) layout.getTag(), swiping);
		} else {
			if (swiping) {
				mainItem.setTranslationX(-swipeWidth);
			} else {
				mainItem.setTranslationX(0);
			}
			swipeStates.put((Long) layout.getTag(), swiping);
		}
	}

	/**
	 * When layout is null, this builds a new red, centered TextView with the medium text size and
	 * the shared click listener. Otherwise it reuses the given view unchanged. Either way the tag
	 * is reset to the current position, so that after recycling the listener reads the row
	 * actually shown. rowKind 0 to 5 pick the owner class used for the context, and any other
	 * value expects a ModeListFragment.
	 */
	public final TextView createDeleteButton(View layout, int position) {
		TextView deleteButton;
		switch (rowKind) {
			case 0:
				if (layout == null) {
					deleteButton = new TextView(((EntrySongListFragment) owner).appContext);
					deleteButton.setBackgroundColor(Color.RED);
					deleteButton.setText(R.string.delete);
					deleteButton.setTextColor(Color.WHITE);
					deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((EntrySongListFragment) owner).appContext.getResources().getDimension(R.dimen.text_size_medium));
					deleteButton.setGravity(Gravity.CENTER);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton = (TextView) layout;
				}
				deleteButton.setTag(position);
				return deleteButton;
			case 1:
				if (layout == null) {
					deleteButton = new TextView(((FavArtistFragment) owner).appContext);
					deleteButton.setBackgroundColor(Color.RED);
					deleteButton.setText(R.string.delete);
					deleteButton.setTextColor(Color.WHITE);
					deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((FavArtistFragment) owner).appContext.getResources().getDimension(R.dimen.text_size_medium));
					deleteButton.setGravity(Gravity.CENTER);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton = (TextView) layout;
				}
				deleteButton.setTag(position);
				return deleteButton;
			case 2:
				if (layout == null) {
					deleteButton = new TextView(((LocalFavFragment) owner).appContext);
					deleteButton.setBackgroundColor(Color.RED);
					deleteButton.setText(R.string.delete);
					deleteButton.setTextColor(Color.WHITE);
					deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((LocalFavFragment) owner).appContext.getResources().getDimension(R.dimen.text_size_medium));
					deleteButton.setGravity(Gravity.CENTER);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton = (TextView) layout;
				}
				deleteButton.setTag(position);
				return deleteButton;
			case 3:
				if (layout == null) {
					deleteButton = new TextView(((FavFolderFragment) owner).appContext);
					deleteButton.setBackgroundColor(Color.RED);
					deleteButton.setText(R.string.delete);
					deleteButton.setTextColor(Color.WHITE);
					deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((FavFolderFragment) owner).appContext.getResources().getDimension(R.dimen.text_size_medium));
					deleteButton.setGravity(Gravity.CENTER);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton = (TextView) layout;
				}
				deleteButton.setTag(position);
				return deleteButton;
			case 4:
				if (layout == null) {
					deleteButton = new TextView(((LocalHistoryFragment) owner).appContext);
					deleteButton.setBackgroundColor(Color.RED);
					deleteButton.setText(R.string.delete);
					deleteButton.setTextColor(Color.WHITE);
					deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((LocalHistoryFragment) owner).appContext.getResources().getDimension(R.dimen.text_size_medium));
					deleteButton.setGravity(Gravity.CENTER);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton = (TextView) layout;
				}
				deleteButton.setTag(position);
				return deleteButton;
			case 5:
				if (layout == null) {
					deleteButton = new TextView(((StampOrderFragment) owner).appContext);
					deleteButton.setBackgroundColor(Color.RED);
					deleteButton.setText(R.string.delete);
					deleteButton.setTextColor(Color.WHITE);
					deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((StampOrderFragment) owner).appContext.getResources().getDimension(R.dimen.text_size_medium));
					deleteButton.setGravity(Gravity.CENTER);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton = (TextView) layout;
				}
				deleteButton.setTag(position);
				return deleteButton;
			default:
				if (layout == null) {
					deleteButton = new TextView(((ModeListFragment) owner).appContext);
					deleteButton.setBackgroundColor(Color.RED);
					deleteButton.setText(R.string.delete);
					deleteButton.setTextColor(Color.WHITE);
					deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((ModeListFragment) owner).appContext.getResources().getDimension(R.dimen.text_size_medium));
					deleteButton.setGravity(Gravity.CENTER);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton = (TextView) layout;
				}
				deleteButton.setTag(position);
				return deleteButton;

		}
	}

	// アイテムIDごとのスワイプ状態を保持する
	public final LongSparseArray swipeStates = new LongSparseArray();
	public final DataSetObservable dataSetObservable = new DataSetObservable();
	/**
	 * One touch listener is attached to every row frame that getView creates.
	 */
	public final SwipeTouchListener touchListener = new SwipeTouchListener(this);

	@Override
	public final boolean areAllItemsEnabled() {
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public final int getCount() {
		return wrappedAdapter.getCount();
	}

	@Override
	public final Filter getFilter() {
		return wrappedIsFilterable ? ((Filterable) wrappedAdapter).getFilter() : null;
	}

	@Override
	public final Object getItem(int i) {
		return wrappedAdapter.getItem(i);
	}

	@Override
	public final long getItemId(int i) {
		return wrappedAdapter.getItemId(i);
	}

	@Override
	public final int getItemViewType(int i) {
		return wrappedAdapter.getItemViewType(i);
	}

	@Override
	public final int getPositionForSection(int i) {
		return wrappedIsSectionIndexer ? ((SectionIndexer) wrappedAdapter).getPositionForSection(i) : 0;
	}

	@Override
	public final int getSectionForPosition(int i) {
		return wrappedIsSectionIndexer ? ((SectionIndexer) wrappedAdapter).getSectionForPosition(i) : 0;
	}

	@Override
	public final Object[] getSections() {
		return wrappedIsSectionIndexer ? ((SectionIndexer) wrappedAdapter).getSections() : null;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final FrameLayout frame;
		final FrameLayout itemLayout;

		final View deleteButtonLayout;
		final View mainLayout;
		final View deleteButton;

		// For a new row, the outer frame carries the id swipe_list_adapter_layout, which
		// setItemSwiped searches for, and the inner item layout is the part that slides. There are
		// no old children to reuse, so both are passed on as null.
		if (convertView == null) {
			frame = new FrameLayout(context);
			frame.setId(R.id.swipe_list_adapter_layout);
			frame.setOnTouchListener(touchListener);

			itemLayout = new FrameLayout(context);
			itemLayout.setId(R.id.swipe_list_adapter_main_item);
			frame.addView(itemLayout);
			deleteButtonLayout = mainLayout = null;
		} else {
			// In a recycled frame, child 0 is always the delete button and child 1 the item
			// layout, because the button is inserted at index 0 below. Both old children are
			// detached and handed back to their builders for reuse.
			frame = (FrameLayout) convertView;
			deleteButtonLayout = frame.getChildAt(0);
			itemLayout = (FrameLayout) frame.getChildAt(1);
			frame.removeView(deleteButtonLayout);
			mainLayout = itemLayout.getChildAt(0);
			itemLayout.removeView(mainLayout);
		}


		deleteButton = createDeleteButton(deleteButtonLayout, position);
		deleteButton.setId(R.id.swipe_list_adapter_sub_item);


		final Adapter adapter = wrappedAdapter;
		// The wrapped adapter receives its previous row view as convertView and the item layout as
		// the parent.
		final View mainView = adapter.getView(position, mainLayout, itemLayout);
		// Inserting at index 0 draws the button beneath the item layout, right-aligned at
		// swipeWidth, so it stays covered until the main item moves left.
		frame.addView(deleteButton, 0, new FrameLayout.LayoutParams(swipeWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		itemLayout.addView(mainView);

		final long itemId = adapter.getItemId(position);
		// The id must be stored on the frame before animateSwipe runs, because animateSwipe reads
		// it as the key into swipeStates.
		frame.setTag(itemId);

		// A null entry means the row was never swiped, or its state was cleared, so the row is
		// shown closed. Snapping without animation keeps recycled rows from visibly sliding during
		// binding.
		final Boolean isSwiped = (Boolean) this.swipeStates.get(itemId, null);
		if (isSwiped == null) {
			animateSwipe(frame, false, false);
		} else {
			animateSwipe(frame, isSwiped, false);
		}

		return frame;
	}

	@Override
	public final int getViewTypeCount() {
		return wrappedAdapter.getViewTypeCount();
	}

	@Override
	public final boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public final boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}

	@Override
	public final boolean isEnabled(int position) {
		return wrappedAdapter.isEnabled(position);
	}

	/**
	 * Observers are registered both here and on the wrapped adapter. They therefore hear the
	 * wrapped adapter's own changes as well as the notifications sent by refresh.
	 */
	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
		wrappedAdapter.unregisterDataSetObserver(observer);
	}
}
