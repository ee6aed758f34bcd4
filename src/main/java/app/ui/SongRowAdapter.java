/*
 * Binds RankingItem rows in one of three ways, chosen by mode. Modes 2 and 3 show a ranking where
 * rank is position + 1. The first three positions use a large row with rank number images, and
 * later rows show the rank as one or two digit images. Mode 2 also shows rank-change arrows, and
 * mode 3 keeps them hidden. Every other mode shows a plain title and artist row. Each layout's
 * views are looked up once and cached in a holder stored as the row's tag, and getItemViewType
 * keeps the two ranking layouts from being recycled into each other.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import app.api.RankingItem;
import app.image.ImageLoader;

import jp.co.renbezo.spnavi.R;

/**
 * 曲リスト用 (songlist_row)
 */
public final class SongRowAdapter extends ArrayAdapter {
	public final SpecialListFragment owner;
	public final int mode;
	public final LayoutInflater inflater;

// ----------------------------------------------------------
	public SongRowAdapter(SpecialListFragment owner, Context context, int mode) {
		super(context, R.layout.layout_songlist_row);
		this.owner = owner;
		this.mode = mode;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle large rows and normal rows separately. Without this, a
		// large-row view could be handed to bindRankingItemView and its holder would lack the
		// digit views.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// mode - 1 == 1 means mode 2, and 2 means mode 3. For example, mode 3 at position 5 gives
		// type 1, and any other mode gives type 0 for all rows.
		switch((mode - 1)) {
		case 1:
			return (position < 3) ? 0 : 1;
		case 2:
			if (position < 3) return 0;
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The branches must match getItemViewType, or a recycled view from the wrong layout, with
		// the wrong holder class in its tag, would reach these binders.
		switch((mode - 1)) {
		case 1:
			// 上位3件は大きい表示
			if (position < 3) {
				return bindRankingLargeView(position, position + 1, view, true);
			}
			return bindRankingItemView(position, position + 1, view, true);

		case 2:
			// 上位3件は大きい表示
			if (position < 3) {
				return bindRankingLargeView(position, position + 1, view, false);
			}
			return bindRankingItemView(position, position + 1, view, false);
		}

		// Plain row path, used by every mode other than 2 and 3.
		SpecialListRowHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.layout_songlist_row, parent, false);

			holder = new SpecialListRowHolder();
			holder.title = (TextView)view.findViewById(R.id.text_title);
			holder.subtitle = (TextView)view.findViewById(R.id.text_subtitle);
			view.setTag(holder);
		}
		else {
			holder = (SpecialListRowHolder)view.getTag();
		}

		RankingItem item = (RankingItem)getItem(position);
		holder.title.setText(item.title);
		holder.subtitle.setText(item.artist);

		ImageLoader.getInstance(owner.appContext).load((String) null);
		return view;
	}

// ----------------------------------------------------------
	// ランキング上位3件用の大きい表示
	public final View bindRankingLargeView(int position, int rank, View view, boolean isTopRank) {
		SummaryItemHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.layout_ranking_large_row, null);

			holder = new SummaryItemHolder();
			holder.title = (TextView)view.findViewById(R.id.text_title);
			holder.artist = (TextView)view.findViewById(R.id.text_artist);
			holder.number = (ImageView)view.findViewById(R.id.image_num);
			holder.arrow = (ImageView)view.findViewById(R.id.image_arrow);
			holder.arrowBackground = (ImageView)view.findViewById(R.id.image_arrow_bg);

			view.setTag(holder);
			// Arrows are hidden once, when the view is inflated. All later arrow updates sit
			// inside isTopRank checks, so for mode 3 they stay hidden on every reuse.
			if (!isTopRank) {
				holder.arrow.setVisibility(View.GONE);
				holder.arrowBackground.setVisibility(View.GONE);
			}
		}
		else {
			holder = (SummaryItemHolder)view.getTag();
		}

		RankingItem item = (RankingItem)getItem(position);

		holder.title.setText(item.title);
		holder.artist.setText(item.artist);

		// Any rank outside 1 to 3 would leave the previous image, but callers pass position + 1
		// only for positions 0 to 2.
		switch(rank) {
		case 1:
			holder.number.setImageResource(R.drawable.parts_ranking_number1);
			if (isTopRank) holder.arrowBackground.setImageResource(R.drawable.parts_ranking_arrow_bg1);
			break;
		case 2:
			holder.number.setImageResource(R.drawable.parts_ranking_number2);
			if (isTopRank) holder.arrowBackground.setImageResource(R.drawable.parts_ranking_arrow_bg2);
			break;
		case 3:
			holder.number.setImageResource(R.drawable.parts_ranking_number3);
			if (isTopRank) holder.arrowBackground.setImageResource(R.drawable.parts_ranking_arrow_bg3);
			break;
		}

		if (isTopRank) {
			// Negative values hide both arrow views and clear their images. A previousRank of 0
			// shows the up arrow. Otherwise a larger number means a lower place; for example, rank
			// 4 after 2 shows down, and rank 2 after 5 shows up.
			if (0 <= item.rank && 0 <= item.previousRank) {
				if (0 == item.previousRank) {
					holder.arrow.setImageResource(R.drawable.parts_ranking_arrow_up);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.arrowBackground.setVisibility(View.VISIBLE);
				}
				else {
					if (item.rank > item.previousRank) {
						holder.arrow.setImageResource(R.drawable.parts_ranking_arrow_down);
					}
					else if (item.rank < item.previousRank) {
						holder.arrow.setImageResource(R.drawable.parts_ranking_arrow_up);
					}
					else {
						holder.arrow.setImageResource(R.drawable.parts_ranking_arrow_stay);
					}
					holder.arrow.setVisibility(View.VISIBLE);
					holder.arrowBackground.setVisibility(View.VISIBLE);
				}
			}
			else {
				holder.arrow.setVisibility(View.GONE);
				holder.arrow.setImageDrawable(null);
				holder.arrowBackground.setVisibility(View.GONE);
				holder.arrowBackground.setImageDrawable(null);
			}
		}
		return view;
	}

// ----------------------------------------------------------
	// ランキングリスト表示用
	public final View bindRankingItemView(int position, int rank, View view, boolean isTopRank) {
		SummaryItemHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.layout_ranking_item_row, null);

			holder = new SummaryItemHolder();
			holder.title = (TextView)view.findViewById(R.id.text_title);
			holder.artist = (TextView)view.findViewById(R.id.text_artist);
			holder.leftNumber = (ImageView)view.findViewById(R.id.image_num_left);
			holder.rightNumber = (ImageView)view.findViewById(R.id.image_num_right);
			holder.arrow = (ImageView)view.findViewById(R.id.image_arrow);
			holder.arrowBackground = (ImageView)view.findViewById(R.id.image_arrow_bg);
			// The layout's original arrow background is kept in the view's tag. A later bind that
			// cleared it with null can then restore it before showing the arrow again.
			holder.arrowBackground.setTag(holder.arrowBackground.getDrawable());

			view.setTag(holder);
			if (!isTopRank) {
				holder.arrow.setVisibility(View.GONE);
				holder.arrowBackground.setVisibility(View.GONE);
			}
		}
		else {
			holder = (SummaryItemHolder)view.getTag();
		}

		RankingItem item = (RankingItem)getItem(position);
		holder.title.setText(item.title);
		holder.artist.setText(item.artist);

		// Rank 100 or more hides the left digit and shows the single 100 image on the right. For
		// example, 47 gives upper 4 and lower 7. A rank of 5 gives upper 0, so the left digit is
		// hidden and cleared.
		if (100 <= rank) {
			holder.leftNumber.setVisibility(View.GONE);
			holder.rightNumber.setVisibility(View.VISIBLE);
			holder.rightNumber.setImageResource(R.drawable.parts_ranking_number100);
		}
		else {
			int upper = rank / 10;
			int lower = rank % 10;

			// Digits 1 to 3 use the "b" images, while 4 to 9 use the plain ones; the same mapping
			// is repeated for the right digit.
			switch(upper) {
			case 0:
				holder.leftNumber.setVisibility(View.GONE);
				holder.leftNumber.setImageDrawable(null);
				break;
			case 1:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number1b);
				break;
			case 2:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number2b);
				break;
			case 3:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number3b);
				break;
			case 4:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number4);
				break;
			case 5:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number5);
				break;
			case 6:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number6);
				break;
			case 7:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number7);
				break;
			case 8:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number8);
				break;
			case 9:
				holder.leftNumber.setVisibility(View.VISIBLE);
				holder.leftNumber.setImageResource(R.drawable.parts_ranking_number9);
				break;
			default:
				break;
			}

			switch(lower) {
			case 0:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number0);
				break;
			case 1:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number1b);
				break;
			case 2:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number2b);
				break;
			case 3:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number3b);
				break;
			case 4:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number4);
				break;
			case 5:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number5);
				break;
			case 6:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number6);
				break;
			case 7:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number7);
				break;
			case 8:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number8);
				break;
			case 9:
				holder.rightNumber.setVisibility(View.VISIBLE);
				holder.rightNumber.setImageResource(R.drawable.parts_ranking_number9);
				break;
			default:
				break;
			}
		}

		if (isTopRank) {
			// Restored before the arrow decision, because an earlier bind of this recycled view
			// may have set the background to null.
			holder.arrowBackground.setImageDrawable((Drawable)holder.arrowBackground.getTag());
			if (0 <= item.rank && 0 <= item.previousRank) {
				if (0 == item.previousRank) {
					holder.arrow.setImageResource(R.drawable.parts_ranking_arrow_up);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.arrowBackground.setVisibility(View.VISIBLE);
				}
				else {
					if (item.rank > item.previousRank) {
						holder.arrow.setImageResource(R.drawable.parts_ranking_arrow_down);
					}
					else if (item.rank < item.previousRank) {
						holder.arrow.setImageResource(R.drawable.parts_ranking_arrow_up);
					}
					else {
						holder.arrow.setImageResource(R.drawable.parts_ranking_arrow_stay);
					}
					holder.arrow.setVisibility(View.VISIBLE);
					holder.arrowBackground.setVisibility(View.VISIBLE);
				}
			}
			else {
				holder.arrow.setVisibility(View.GONE);
				holder.arrow.setImageDrawable(null);
				holder.arrowBackground.setVisibility(View.GONE);
				holder.arrowBackground.setImageDrawable(null);
			}
		}
		return view;
	}
};
