package app.ui

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import jp.co.renbezo.spnavi.R

internal class TutorialPagerAdapter(context: Context, private val images: Array<Int>) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Number of pages
    override fun getCount(): Int = images.size

    // Whether the page view belongs to the given key object
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    // Creates and attaches the page for the given position
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching so the page is added exactly once, by the addView below; the
        // layout root must be an ImageView or the cast throws.
        val view = inflater.inflate(R.layout.layout_photo_tutorial_item, container, false) as ImageView
        // position must lie in 0 until images.size.
        view.setImageResource(images[position])

        (view.drawable as? AnimationDrawable)?.start()

        container.addView(view)

        return view
    }

    // Detaches the page view
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
