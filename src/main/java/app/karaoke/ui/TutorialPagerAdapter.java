/*
 * Pager adapter for four tutorial pages. Each page inflates an ImageView, sets its image by
 * position, starts it when the drawable is an AnimationDrawable, and adds it to the container. The
 * view itself is the page key, so destroyItem removes it directly and isViewFromObject compares by
 * equality.
 */
package app.karaoke.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.renbezo.spnavi.R;

public final class TutorialPagerAdapter extends app.widget.BasePagerAdapter {
    /**
     * Must be set before the first instantiateItem call; the constructor leaves it null.
     */
    public LayoutInflater inflater;

    public TutorialPagerAdapter() {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView)inflater.inflate(R.layout.layout_tutorial_item, container, false);

        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.parts_tutorial_01);
                break;
            case 1:
                imageView.setImageResource(R.drawable.parts_tutorial_02);
                break;
            case 2:
                imageView.setImageResource(R.drawable.parts_tutorial_03);
                break;
            // Position 3 shows parts_tutorial_05; any other position keeps the image from the
            // inflated layout.
            case 3:
                imageView.setImageResource(R.drawable.parts_tutorial_05);
                break;
        }

        Drawable d = imageView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable)d).start();
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
