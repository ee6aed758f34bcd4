/*
 * Presents a fixed array of images as 1000 pages, wrapping each page position onto the array so
 * the images repeat. Each page is a new full-size ImageView tagged with its image index, wired to
 * one shared click listener, and kept in views under a lock until destroyItem removes it from both
 * the container and the list.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import app.media.DispatchCallback;
import app.model.EffectImage;
import app.widget.BasePagerAdapter;
import textinput.ActionClickListener;

/**
 * Pager whose pages cycle through the given images.
 */
public final class ImagePagerAdapter extends BasePagerAdapter {

	public final Context context;
	public final ArrayList views;
	public final EffectImage[] images;
	public int selectedIndex = 0;
	public boolean autoPlay = true;
	public DispatchCallback pageListener;
	public final ActionClickListener clickListener = new ActionClickListener(this, 12);
	
	public ImagePagerAdapter(Context c, EffectImage[] ii){
		context = c;
		images = ii;
		views = new ArrayList();
	}

	@Override
	public int getCount() {
		// A fixed large count lets paging run through repeated images; instantiateItem wraps
		// positions with modulo, so images must not be empty.
		return 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = null;
		synchronized (views) {
			int index = position % images.length;
			EffectImage r = images[index];
			iv = new ImageView(context);
			iv.setImageResource(r.resId);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(iv, lp);
			iv.setTag(Integer.valueOf(index));
			iv.setOnClickListener(clickListener);
			// A page is selected only while autoPlay is on and its index equals selectedIndex,
			// e.g. position 7 with 3 images gives index 1.
			iv.setSelected(autoPlay && (selectedIndex == index));
			views.add(iv);
		}
		return iv;
	}
	
	@Override
	public void destroyItem(ViewGroup container, Object object) {
		if (!(object instanceof View)) {
			return;
		}
		synchronized (views) {
			container.removeView((View)object);
			views.remove(object);
		}
	}

}
