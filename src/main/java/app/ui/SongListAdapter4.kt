/*
 * Shows songs as a sectioned list of header rows with a section title and item rows with a song
 * name and a subtitle that depends on the display mode. Each create method inflates a layout and
 * stores a holder in the view's tag. Each bind method reads that tag back, so a bind method must
 * only receive views from its matching create method. Visibility is fixed once per row when it is
 * created, while text is set again on every bind.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.support.Section
import app.support.SectionedAdapter
import b9.i_2
import jp.co.renbezo.spnavi.R
import model.Song

/**
 * display is fixed for the adapter's lifetime, so the visibility chosen in createItemView and the
 * text chosen in bindItemView always follow the same mode.
 */
class SongListAdapter4 constructor(context: Context, private val display: SongViewSet, sections: Array<Section>, items: Array<Song>) : SectionedAdapter<Song>(sections, items) {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun createHeaderView(parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.base_index_new2, parent, false)
        val sectionView = view.findViewById<TextView>(R.id.text_index)

        val holder = SectionViewHolder(sectionView)

        view.tag = holder

        return view
    }

    override fun createItemView(parent: ViewGroup): View {
        val view = inflater.inflate(R.layout.layout_songlist_row, parent, false)
        val title = view.findViewById<TextView>(R.id.text_title)
        val subtitle = view.findViewById<TextView>(R.id.text_subtitle)
        val pack = view.findViewById<LinearLayout>(R.id.layout_packs)
        val progressView = view.findViewById<View>(R.id.progress)

        val holder = ChildViewHolder(title, subtitle, pack, progressView)

        val set = display

        // Only ALL hides the subtitle, and the pack layout is hidden in every mode.
        when (set) {
            SongViewSet.ALL -> {
                title.visibility = View.VISIBLE
                subtitle.visibility = View.GONE
                pack.visibility = View.GONE
            }
            SongViewSet.ALL_ALPHABET -> {
                title.visibility = View.VISIBLE
                subtitle.visibility = View.VISIBLE
                pack.visibility = View.GONE
            }
            SongViewSet.ARTIST -> {
                title.visibility = View.VISIBLE
                subtitle.visibility = View.VISIBLE
                pack.visibility = View.GONE
            }
            SongViewSet.TIEUP -> {
                title.visibility = View.VISIBLE
                subtitle.visibility = View.VISIBLE
                pack.visibility = View.GONE
            }
        }

        view.tag = holder

        return view
    }

    override fun bindHeaderView(itemView: View, sectionIndex: Int) {
        // The cast succeeds only for views built by createHeaderView; an item row passed here
        // would throw ClassCastException.
        val holder = itemView.tag as SectionViewHolder
        val section = sections[sectionIndex]
        holder.section.text = section.title
    }

    override fun bindItemView(itemView: View, sectionIndex: Int, itemIndex: Int) {
        val holder = itemView.tag as ChildViewHolder
        val song = getItemAtOffset(sectionIndex, itemIndex)

        val progress = holder.progressView
        val subtitle = holder.subtitleView
        val title = holder.titleView

        // When no song comes back for this offset, both texts are cleared so a reused row does not
        // keep the previous song's names while the progress view shows.
        if (song == null) {
            title.text = ""
            subtitle.text = ""

            progress.visibility = View.VISIBLE
        } else {
            // The progress view is hidden here because a reused row may have shown it for a null
            // song.
            progress.visibility = View.GONE

            val artist = song.artist

            val artistName = artist.artistName
            val songName = song.songName

            val d = display

            when (d) {
                // In ALL mode the subtitle text is still set even though createItemView left that
                // view GONE.
                SongViewSet.ALL -> {
                    title.text = songName
                    subtitle.text = artistName
                }
                SongViewSet.ALL_ALPHABET -> {
                    title.text = songName
                    subtitle.text = artistName
                }
                SongViewSet.ARTIST -> {
                    title.text = songName
                    subtitle.text = i_2.x(song.tieupList, null, null, FieldSelector.FIRST_SELECTOR, 30)
                }
                SongViewSet.TIEUP -> {
                    title.text = songName
                    // The subtitle joins the artist name, " / ", and the string returned by i_2.x,
                    // for example "Artist / " followed by that result.
                    subtitle.text = artistName + " / " + i_2.x(song.tieupList, null, null, FieldSelector.SECOND_SELECTOR, 30)
                }
            }
        }
    }
}
