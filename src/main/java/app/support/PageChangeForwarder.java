/*
 * Routes ViewPager page-change callbacks to one of several targets picked by kind, and the target
 * passed in must be of the class that kind expects or the casts throw. Kind 0 passes callbacks on
 * to a TextPager's own listener, folding looped positions into its item range. Kind 1 keeps an
 * ArenaSoundFragment's image adapter in step: selection sets selectedIndex and the four level
 * indicators, scroll state toggles autoPlay, and both refresh which tagged views are marked
 * selected. Kind 2 shows a 1-based page number on a ShareSummaryFragment, and any other kind moves
 * a ViewPagerIndicator when a page is selected.
 */
package app.support;

import android.view.View;

import java.util.Iterator;

import jp.co.renbezo.spnavi.architecture.ui.view.ViewPagerIndicator;
import jp.co.renbezo.spnavi.ui.custom.TextPager;

import app.model.EffectImage;
import app.ui.ArenaSoundFragment;
import app.ui.ImagePagerAdapter;
import app.ui.ShareSummaryFragment;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeForwarder implements ViewPager.OnPageChangeListener {
	public final int kind;
	public final Object target;

	public PageChangeForwarder(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only kind 0 reacts to scrolling; every other kind ignores it.
		switch (this.kind) {
		case 0: {
			ViewPager.OnPageChangeListener pcl = ((TextPager)this.target).pageChangeListener;
			if (pcl != null) {
				pcl.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public final void onPageSelected(int position) {
		switch (this.kind) {
			case 0: {
				TextPager tp = (TextPager)this.target;
				// The size check keeps the remainder from running with zero items.
				if (tp.pageChangeListener != null && tp.pagerAdapter.items.size() > 0) {
					// The remainder folds a looping pager's large positions back into the item
					// list, e.g. position 7 with 3 items reports 1.
					tp.pageChangeListener.onPageSelected(position % tp.pagerAdapter.items.size());
				}
				break;
			}
			case 1: {
				ImagePagerAdapter imagePagerAdapter = ((ArenaSoundFragment)this.target).adapter;
				// Positions wrap by the image count, e.g. position 5 with 4 images selects index
				// 1, so images must not be empty here.
				imagePagerAdapter.selectedIndex = position % imagePagerAdapter.images.length;
				// The views collection is locked while it is walked; only views tagged with an
				// Integer index take part, and one is marked selected only when autoPlay is on and
				// its tag equals selectedIndex.
				synchronized (imagePagerAdapter.views) {
					for (Iterator i = imagePagerAdapter.views.iterator(); i.hasNext();) {
						View element = (View)i.next();
						Object tag = element.getTag();
						if (!(tag instanceof Integer)) {
							continue;
						}
						element.setSelected(imagePagerAdapter.autoPlay && imagePagerAdapter.selectedIndex == ((Integer)tag).intValue());
					}
				}
				ArenaSoundFragment fragment = (ArenaSoundFragment)this.target;
				ImagePagerAdapter fragmentAdapter = fragment.adapter;
				// Reads the index just assigned above, so this must stay after that assignment.
				EffectImage image = fragmentAdapter.images[fragmentAdapter.selectedIndex];
				if (image != null) {
					// Light up one indicator per level of the selected image
					int level = image.level;
					// A level of 2 selects the first two indicators and clears the other two.
					fragment.effectLevel1Image.setSelected(level > 0);
					fragment.effectLevel2Image.setSelected(1 < level);
					fragment.effectLevel3Image.setSelected(2 < level);
					fragment.effectLevel4Image.setSelected(3 < level);
				}
				break;
			}
			case 2:
				((ShareSummaryFragment)this.target).pageCountText.setText(String.valueOf(position + 1));
				break;
			default: // viewpagerindicator
				ViewPagerIndicator.applyDisplayedPosition((ViewPagerIndicator)this.target, position);
			}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		switch (this.kind) {
			case 0: {
				ViewPager.OnPageChangeListener pcl = ((TextPager)this.target).pageChangeListener;
				if (pcl != null) {
					pcl.onPageScrollStateChanged(state);
				}
				break;
			}
			case 1: {
				ImagePagerAdapter imagePagerAdapter = ((ArenaSoundFragment)this.target).adapter;
				// autoPlay is true only in the idle state (0), so while dragging or settling every
				// tagged view is deselected, and once idle the one matching selectedIndex is
				// selected again.
				imagePagerAdapter.autoPlay = (state == 0);
				synchronized (imagePagerAdapter.views) {
					for (Iterator i = imagePagerAdapter.views.iterator(); i.hasNext();) {
						View element = (View)i.next();
						Object tag = element.getTag();
						if (!(tag instanceof Integer)) {
							continue;
						}
						element.setSelected(imagePagerAdapter.autoPlay && imagePagerAdapter.selectedIndex == ((Integer)tag).intValue());
					}
				}
			}
		}
	}

}
