/*
 * Chooses its behavior once, from scrollMode. Modes 0 and 1 act only when the list reaches
 * SCROLL_STATE_IDLE and scroll SearchTopFragment's trendList or infoList by a computed offset, and
 * their onScrolled only logs. Any other mode ignores state changes. Instead, on each scroll it
 * recomputes the FastScrollerState's need for each bar, the thumb sizes and positions, and its
 * state from the RecyclerView offsets and ranges.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import stubs.recyclerview.FastScrollerState;

import app.media2.AndroidUtil;

/**
 * Modes 0 and 1 snap a SearchTopFragment list when scrolling stops; any other mode casts owner to
 * FastScrollerState and updates it on every scroll.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
	
	/**
	 * owner must be a SearchTopFragment in modes 0 and 1 and a FastScrollerState in any other
	 * mode, or the cast throws ClassCastException.
	 */
	public final Object owner;
	
	public ScrollListener(Object owner, int scrollMode) {
		super();
		
		this.scrollMode = scrollMode;
		this.owner = owner;
	}
	
	public final int scrollMode;
	
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		int pos;
		int left;
		int i;
		switch (scrollMode) {
		case 0:
			AndroidUtil.logVerbose("OnScrollListener", "onScrollStateChanged state:" + newState);
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				// 左端が最も左寄りで半分以上見えている項目に揃える
				i = recyclerView.getChildCount();
				pos = Integer.MAX_VALUE;
				for (int k = 0; k < i; k++) {
					View child = recyclerView.getChildAt(k);
					left = child.getLeft();
					ViewGroup.LayoutParams lp = child.getLayoutParams();
					if (lp instanceof ViewGroup.MarginLayoutParams) {
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
						left -= mlp.leftMargin;
					}
					// A child qualifies when its margin-adjusted left edge is greater than minus
					// half its width. The smallest qualifying left becomes the scroll distance.
					// Example: width 200, left -80 qualifies because -100 < -80, and scrolling by
					// -80 brings that edge to 0. A left of -120 does not qualify.
					if (left < pos && -child.getWidth() / 2 < left) {
						pos = left;
					}
				}
				((SearchTopFragment) owner).trendList.smoothScrollBy(pos, 0);
				break;
			}
			break;

		case 1:
			AndroidUtil.logVerbose("OnScrollListener", "onScrollStateChanged state:" + newState);
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				// 中央に最も近い項目を中央に揃える
				left = recyclerView.getWidth() / 2;
				pos = recyclerView.getChildCount();
				int min = Integer.MAX_VALUE;
				for (i = 0; i < pos; i++) {
					View view = recyclerView.getChildAt(i);
					// offset is the child's center minus the list's center. With a list width of
					// 1000, a child at left 400 with width 300 gives 550 - 500 = 50. The smallest
					// absolute offset wins, and scrolling by it centers that child.
					int offset = view.getLeft() + (view.getWidth() / 2) - left;
					if (Math.abs(offset) < Math.abs(min)) {
						min = offset;
					}
				}
				((SearchTopFragment) owner).infoList.smoothScrollBy(min, 0);
				break;
			}
			break;
		}
	}
	
	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		switch (scrollMode) {
		case 0:
			AndroidUtil.logVerbose("OnScrollListener", "onScrolled dx:" + dx + " dy:" + dy);
			break;

		case 1:
			AndroidUtil.logVerbose("OnScrollListener", "onScrolled dx:" + dx + " dy:" + dy);
			break;

		default:
			final int scrollOffsetX = recyclerView.computeHorizontalScrollOffset();
			final int scrollOffsetY = recyclerView.computeVerticalScrollOffset();
			
			final FastScrollerState scrollbar = (FastScrollerState) owner;
			
			final int scrollRangeY = scrollbar.recyclerView.computeVerticalScrollRange();
			int heightDelta = scrollRangeY - scrollbar.recyclerViewHeight;
			int viewHeight = scrollbar.recyclerViewHeight;
			int minScrollLen = scrollbar.scrollbarMinimumRange;
			// A vertical bar is needed only when the content is taller than the view and the view
			// height is at least scrollbarMinimumRange. The same minimum is applied to the width
			// for the horizontal bar.
			scrollbar.needVerticalScrollbar = heightDelta > 0 && viewHeight >= minScrollLen;
			
			final int scrollRangeX = scrollbar.recyclerView.computeHorizontalScrollRange();
			int widthDelta = scrollRangeX - scrollbar.recyclerViewWidth;
			int viewWidthX = scrollbar.recyclerViewWidth;
			scrollbar.needHorizontalScrollbar = (widthDelta > 0 && viewWidthX >= minScrollLen);
			

			final boolean canScrollVertical = scrollbar.needVerticalScrollbar;
			final boolean canScrollHorizontally = scrollbar.needHorizontalScrollbar;
			
			// With no bar needed, the state is reset to 0 only if it is not already 0, and the
			// thumb values are left untouched.
			if (!canScrollVertical && !canScrollHorizontally) {
				if (scrollbar.state != 0) {
					scrollbar.setState(0);
				}
				return;
			}
			if (canScrollVertical) {
				float middleScreenPos = viewHeight / 2.0f;
				float barEndScreenPos = middleScreenPos + scrollOffsetY;
				// The view's midpoint in content coordinates is scaled into view height. With
				// height 1000, range 4000 and offset 1500, the center is (500 + 1500) * 1000 /
				// 4000 = 500. The thumb height is 1000 * 1000 / 4000 = 250, capped at the view
				// height.
				scrollbar.verticalThumbCenterY = (int) (viewHeight * barEndScreenPos / scrollRangeY);
				scrollbar.verticalThumbHeight = Math.min(viewHeight, (viewHeight * viewHeight) / scrollRangeY);
			}

			if (scrollbar.needHorizontalScrollbar) {
				float middleScreenPos = viewWidthX / 2.0f;
				float barEndScreenPos = middleScreenPos + scrollOffsetX;
				// The horizontal thumb uses the same mapping, applied to width and the horizontal
				// offset.
				scrollbar.horizontalThumbCenterX = (int) (viewWidthX * barEndScreenPos / scrollRangeX);
				scrollbar.horizontalThumbWidth = Math.min(viewWidthX, (viewWidthX * viewWidthX) / scrollRangeX);
			}

			final int state = scrollbar.state;
			// States 0 and 1 become 1; any other state is left as it is.
			if (state == 0 || state == 1) {
				scrollbar.setState(1);
				return;
			}
			return;
		}
	}
}
