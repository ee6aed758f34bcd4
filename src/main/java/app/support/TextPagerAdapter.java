/*
 * Builds the pages of a TextPager: each is a RelativeLayout with a centered TextView and an
 * underline below it spanning the text's width, styled from the pager's fields. Positions map onto
 * items by remainder, so a loopable pager reports 1000 pages that cycle through the list. Pages
 * other than the current item start scaled down, faded and with the underline hidden, and the
 * text's Boolean tag records which state the page was built in. saveState and restoreState carry
 * the items through a Bundle under "items".
 */
package app.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.custom.TextPager;

import textinput.ActionClickListener;
import androidx.viewpager.widget.PagerAdapter;

public final class TextPagerAdapter extends PagerAdapter {
	public final ArrayList /* <String> */ items = new ArrayList();
	public final TextPager pager;
	public final Context context;
	/**
	 * One click listener instance is shared by every page.
	 */
	public final ActionClickListener clickListener = new ActionClickListener(this, 9);

	public TextPagerAdapter(TextPager pager, Context context) {
		this.pager = pager;
		this.context = context;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object v0) {
		if (v0 instanceof View) {
			View v = (View)v0;
			// The listener is detached before the view leaves the container.
			v.setOnClickListener(null);
			container.removeView(v);
		}
	}

	@Override
	public final int getCount() {
		// Large fixed count so a loopable pager can keep scrolling
		if (this.pager.loopable) {
			// Positions then wrap by the item count, e.g. position 500 with 3 items shows item 2.
			return 1000;
		}
		return this.items.size();
	}

	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE: items are always recreated
		return -2;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		if (this.items.size() > 0) {
			return (CharSequence)this.items.get(position % this.items.size());
		}
		return null;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// With no items no page is built and null is returned.
		if (this.items.size() == 0) {
			return null;
		}
		container.getMeasuredWidth();
		RelativeLayout layout = new RelativeLayout(this.context);
		layout.setClipToPadding(false);
		layout.setOnClickListener(this.clickListener);
		// The tag holds the raw pager position, not its remainder.
		layout.setTag(Integer.valueOf(position));
		TextView text = new TextView(this.context);
		String item = (String)this.items.get(position % this.items.size());
		// One particular item string is shown as an icon above an empty, zero-size text instead of
		// as text.
		if ("うたスキ ミュージックポスト".equals(item)){
			text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ump_icon, 0, 0);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0f);
		}else{
			text.setText(item);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.pager.textSize);
		}
		text.setGravity(Gravity.CENTER);
		text.setSingleLine(false);
		text.setMaxLines(5);
		text.setTextColor(this.pager.textColor);

		// Ids 1 and 2 let the underline's layout rules refer to the text view.
		text.setId(1);
		// -2 is WRAP_CONTENT, so the text sizes to its content and is centered in the layout.
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				-2, -2);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		text.setPadding(this.pager.horizontalPadding, this.pager.verticalPadding, this.pager.sidePadding, this.pager.tabSpacing);
		layout.addView(text, textParams);

		View underline = new View(this.context);
		underline.setId(2);
		// -1 is MATCH_PARENT width, but the ALIGN_LEFT and ALIGN_RIGHT rules pin the underline to
		// the text's edges, directly below it.
		RelativeLayout.LayoutParams underLineParams = new RelativeLayout.LayoutParams(
				-1, this.pager.underlineHeight);
		underLineParams.addRule(RelativeLayout.BELOW, 1);
		underLineParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
		underLineParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		underline.setBackgroundColor(this.pager.underlineColor);
		layout.addView(underline, underLineParams);

		container.addView(layout, new ViewGroup.LayoutParams(
				-1, -1));

		// The item index is compared with the pager's current item; on a match the page is drawn
		// full-size, otherwise with the pager's non-primary scale and alpha.
		if (position % this.items.size() == this.pager.getCurrentItem()) {
			text.setTag(Boolean.valueOf(true));
		} else {
			text.setTag(Boolean.valueOf(false));
			layout.setScaleX(this.pager.nonPrimaryScale);
			layout.setScaleY(this.pager.nonPrimaryScale);
			layout.setAlpha(this.pager.nonPrimaryAlpha);
			underline.setAlpha(0f);
		}
		return layout;
	}

	@Override
	public final boolean isViewFromObject(View v0, Object containerO) {
		// Pages are their own keys, since instantiateItem returns the layout it adds.
		return v0 == containerO;
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
		// A null state leaves the current items in place. notifyDataSetChanged() runs either way.
		if (state != null) {
			Bundle bundle = (Bundle)state;
			bundle.setClassLoader(loader);
			String[] itemText = bundle.getStringArray("items");
			this.items.clear();
			if (itemText != null) {
				for (int i = 0; i < itemText.length; i++) {
					this.items.add(itemText[i]);
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public final Parcelable saveState() {
		Bundle bundle = null;
		// With no items null is returned, which restoreState treats as leaving the items
		// unchanged.
		if (this.items.size() > 0) {
			bundle = new Bundle();
			String[] itemText = new String[this.items.size()];
			this.items.toArray(itemText);
			bundle.putStringArray("items", itemText);
		}
		return bundle;
	}

	public static int itemCount(TextPagerAdapter adapter) {
		return adapter.items.size();
	}
}
