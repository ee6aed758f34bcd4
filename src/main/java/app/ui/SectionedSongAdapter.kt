/*
 * Adapts an array of songs grouped into sections for a list, building separate row views for songs
 * and for section headers. Each create method inflates a layout, looks up its child views once and
 * stores them in a holder on the view's tag, and the matching bind method reads that tag back. For
 * this reason a bind method must only receive views made by the matching create method. A null
 * song is drawn as a loading placeholder, and a real song's thumbnail starts as the default music
 * icon until its affiliate image loads.
 */
package app.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.image.ImageLoader
import app.support.Section
import app.support.SectionedAdapter
import jp.co.renbezo.spnavi.R
import model.Song

class SectionedSongAdapter : SectionedAdapter {

    /**
     * Kept so the binding code can reach the image loader for each thumbnail request.
     */
    private val context: Context

    private val inflater: LayoutInflater

    internal constructor(context: Context, sections: Array<Section>, items: Array<Song>) : super(sections, items) {
        this.context = context
        this.inflater = LayoutInflater.from(context)
    }

    override fun createItemView(parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.layout_songlist_row, parent, false)
        val thumbnail: ImageView = view.findViewById(R.id.image_thumbnail)!!
        val title: TextView = view.findViewById(R.id.text_title)!!
        val subtitle: TextView = view.findViewById(R.id.text_subtitle)!!
        val packs: LinearLayout = view.findViewById(R.id.layout_packs)!!
        val progress: View = view.findViewById(R.id.progress)!!
        // The holder stored as the tag lets binding skip findViewById, and each `!!` above throws
        // if the layout lacks that id.
        val holder = SolrezaSongRowHolder(thumbnail, title, subtitle, packs, progress)
        view.tag = holder
        return view
    }

    override fun bindItemView(view: View, section: Int, item: Int) {
        // The cast throws ClassCastException if the view was not created by createItemView.
        val holder = view.tag as SolrezaSongRowHolder
        val song = getItemAtOffset(section, item) as Song?
        val progress = holder.progress
        val title = holder.title
        val subtitle = holder.subtitle
        val thumbnail = holder.thumbnail
        // A missing song is treated as not yet loaded: the row is blanked, any pending image
        // request is cancelled so a recycled row cannot receive a stale picture, and the progress
        // view is shown.
        if (song == null) {
            ImageLoader.with(context).cancelRequest(thumbnail)
            thumbnail.setImageDrawable(null)
            title.text = ""
            subtitle.text = ""
            progress.visibility = View.VISIBLE
            return
        }
        progress.visibility = View.GONE
        title.text = song.songName
        subtitle.visibility = View.VISIBLE
        subtitle.text = song.artist.artistName
        // The cancel comes before the placeholder so an image still loading for this row's
        // previous song cannot replace the placeholder or the new image.
        ImageLoader.with(context).cancelRequest(thumbnail)
        thumbnail.setImageResource(R.drawable.icon_music)

        val affiliate = song.affiliate
        // With no affiliate or an empty URL, the music icon set above stays as the thumbnail.
        if (affiliate != null) {
            val url = affiliate.smallThumbnailUrl
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.with(context).load(url).into(thumbnail)
            }
        }
    }

    override fun createHeaderView(parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.base_index_new2, parent, false)
        val label: TextView = view.findViewById(R.id.text_index)!!
        val holder = SolrezaSongSectionHolder(label)
        view.tag = holder
        return view
    }

    override fun bindHeaderView(view: View, section: Int) {
        val holder = view.tag as SolrezaSongSectionHolder
        // The section index is used directly on the array, so an index out of range throws.
        val sectionObj = sections[section]
        val title = sectionObj.title
        holder.label.text = title
    }
}
