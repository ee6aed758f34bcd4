/*
 * Drags a row's main item sideways during a swipe and settles it open or closed, using flags kept
 * on the owning SwipeListAdapter. pendingRefresh marks a gesture in progress, so a second down
 * while it is set is refused, and initialized marks that the finger has moved past the touch slop.
 * Once past, the list is told not to intercept and the item follows the finger between -swipeWidth
 * and 0; on up or cancel animateSwipe finishes the motion.
 */
package app.support;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import jp.co.renbezo.spnavi.R;

import app.media2.AndroidUtil;
import app.ui.SwipeListAdapter;

/**
 * Slides the main item of a list row horizontally while it is being swiped.
 */
public final class SwipeTouchListener implements View.OnTouchListener {

	public final SwipeListAdapter owner;
	public float downX;
	/**
	 * -1 means not yet read; the slop is fetched once on the first touch.
	 */
	public int touchSlop = -1;

	public SwipeTouchListener(SwipeListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(!owner.enabledByDefault) {
			return false;
		}
		View main = v.findViewById(R.id.swipe_list_adapter_main_item);
		if (touchSlop<0) {
			touchSlop = ViewConfiguration.get(owner.context).getScaledTouchSlop();
		}
		AndroidUtil.logVerbose("SwipeListAdapter.OnTouchListener", "Action:" + (event.getAction() & 0xff));
		switch (event.getAction() & 0xff) {
		case MotionEvent.ACTION_DOWN: {
			if (owner.pendingRefresh) {
				return false;
			}
			owner.pendingRefresh = true;
			downX = event.getX();
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			float dx = event.getX() - downX;
			float xAbs = Math.abs(dx);
			if (!owner.initialized) {
				if (xAbs > touchSlop) {
					owner.initialized = true;
					if (owner.listViewRef != null && owner.listViewRef.get() != null) {
						ListView lv = (ListView) owner.listViewRef.get();
						// Keeps the ListView from taking over the gesture for vertical scrolling.
						lv.requestDisallowInterceptTouchEvent(true);
					}
				}
			}
			if (owner.initialized) {
				int min = 0;
				int max = -(owner.swipeWidth);
				// Translation is clamped to the range -swipeWidth to 0: with swipeWidth 200, dx 30
				// gives 0, dx -250 gives -200 and dx -80 gives -80.
				if (min < dx) {
					main.setTranslationX(min);
				} else if (dx < max) {
					main.setTranslationX(max);
				} else {
					main.setTranslationX(dx);
				}
			}
			return true;
		}
		case MotionEvent.ACTION_UP: {
			if (owner.initialized) {
				float cx = event.getX();
				float xPos = main.getTranslationX();
				// Past half the width the row opens: with swipeWidth 200 the threshold is -100 by
				// integer division, so -120 opens and -60 closes.
				if (xPos < -owner.swipeWidth / 2) {
					owner.animateSwipe(v, true, true);
				} else {
					owner.animateSwipe(v, false, true);
				}
				owner.initialized = false;
			}
			owner.pendingRefresh = false;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			owner.pendingRefresh = false;
			owner.initialized = false;
			// The row's tag must be a Long; a row with no stored state passes null through to
			// animateSwipe.
			Boolean swipeState = (Boolean) owner.swipeStates.get((Long) v.getTag(), null);
			owner.animateSwipe(v, swipeState, true);
			break;
		}
		}
		return false;
	}
}
