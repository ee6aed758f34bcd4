/*
 * Builds and fills the header and row views of a sectioned list showing artists, tieups or songs,
 * with one numeric viewType choosing among seven holder pairings. The superclass receives the
 * sections and item array, and this class supplies views through four overrides. Each create
 * method inflates a layout, looks up its child views once and stores them in a holder set as the
 * view's tag. Each bind method reads that tag back with a cast chosen by the same viewType, so the
 * create and bind branches for a viewType must name the same holder class or the cast throws. A
 * null item is drawn as an empty row with its progress indicator visible.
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
import jp.co.renbezo.spnavi.R
import model.Artist
import model.Song
import model.Tieup

class MultiSectionAdapter : SectionedAdapter {
    // Selects which search screen's row layouts and view holders this adapter uses
    val viewType: Int
    /**
     * Built once from the constructor's context and reused by every create call.
     */
    val inflater: LayoutInflater

    /**
     * The viewType given here must be one whose bindItemView branch casts to Artist, which means
     * 0, 2 or 3. For example, passing 1 would cast an Artist to Tieup and throw ClassCastException
     * the first time a row is bound.
     */
    constructor(context: Context?, sections: Array<Section>, artists: Array<Artist>?, viewType: Int) : super(sections, artists) {
        this.viewType = viewType
        inflater = LayoutInflater.from(context)
    }

    /**
     * The viewType given here must reach a branch that casts to Tieup, which means 1, 5 or any
     * value outside 0 to 5, since those fall to the else branches.
     */
    constructor(context: Context?, sections: Array<Section>, tieups: Array<Tieup>?, viewType: Int) : super(sections, tieups) {
        this.viewType = viewType
        inflater = LayoutInflater.from(context)
    }

    /**
     * The viewType is fixed to 4 because that is the only branch that casts items to Song and
     * inflates the song row layout.
     */
    constructor(context: Context?, sections: Array<Section>, songs: Array<Song>?) : super(sections, songs) {
        viewType = 4
        inflater = LayoutInflater.from(context)
    }

    /**
     * Every branch inflates the same header layout and text view, and only the holder class
     * differs. That class is what tells bindHeaderView which cast and field to use. Passing parent
     * with attachToRoot false lets layout params resolve against the list without adding the view
     * to it.
     */
    override fun createHeaderView(parent: ViewGroup): View {
        return when(viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.base_index_new2, parent, false)
                val header = view.findViewById<TextView>(R.id.text_index)
                val holder = SolrezaTieupSectionHolder(header)
                view.tag = holder
                view
            }
            2 -> {
                val view = inflater.inflate(R.layout.base_index_new2, parent, false)
                val header = view.findViewById<TextView>(R.id.text_index)
                val holder = ResultArtistSectionHolder(header)
                view.tag = holder
                view
            }
            3 -> {
                val view = inflater.inflate(R.layout.base_index_new2, parent, false)
                val header = view.findViewById<TextView>(R.id.text_index)
                val holder = ArtistSearchSectionHolder(header)
                view.tag = holder
                view
            }
            4 -> {
                val view = inflater.inflate(R.layout.base_index_new2, parent, false)
                val header = view.findViewById<TextView>(R.id.text_index)
                val holder = SongSectionHolder(header)
                view.tag = holder
                view
            }
            5 -> {
                val view = inflater.inflate(R.layout.base_index_new2, parent, false)
                val header = view.findViewById<TextView>(R.id.text_index)
                val holder = ResultTieupSectionHolder(header)
                view.tag = holder
                view
            }
            // A when expression matches by value, so listing 0 after 5 changes nothing. Any value
            // not in 0 to 5 reaches else.
            0 -> {
                val view = inflater.inflate(R.layout.base_index_new2, parent, false)
                val header = view.findViewById<TextView>(R.id.text_index)
                val holder = SectionHolder(header)
                view.tag = holder
                view
            }
            else -> {
                val view = inflater.inflate(R.layout.base_index_new2, parent, false)
                val header = view.findViewById<TextView>(R.id.text_index)
                val holder = TieupSearchSectionHolder(header)
                view.tag = holder
                view
            }
        }
    }

    /**
     * Only viewType 4 gets the song row, which has a subtitle and a pack layout. Every other
     * viewType shares the search result row, which holds only a title and a progress view.
     */
    override fun createItemView(parent: ViewGroup): View {
        return when(viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.layout_search_contents_result_row, parent, false)
                val title = view.findViewById<TextView>(R.id.text_title)
                val progress = view.findViewById<View>(R.id.progress)
                view.tag = TieupViewHolder(title, progress)
                view
            }
            2 -> {
                val view = inflater.inflate(R.layout.layout_search_contents_result_row, parent, false)
                val title = view.findViewById<TextView>(R.id.text_title)
                val progress = view.findViewById<View>(R.id.progress)
                view.tag = ResultArtistRowHolder(title, progress)
                view
            }
            3 -> {
                val view = inflater.inflate(R.layout.layout_search_contents_result_row, parent, false)
                val title = view.findViewById<TextView>(R.id.text_title)
                val progress = view.findViewById<View>(R.id.progress)
                view.tag = ArtistViewHolder(title, progress)
                view
            }
            4 -> {
                val view = inflater.inflate(R.layout.layout_songlist_row, parent, false)
                val title = view.findViewById<TextView>(R.id.text_title)
                val subtitle = view.findViewById<TextView>(R.id.text_subtitle)
                val tagLayout = view.findViewById<LinearLayout>(R.id.layout_packs)
                val progress = view.findViewById<View>(R.id.progress)
                // The holder keeps all four views so bindItemView can reach them without calling
                // findViewById again on each bind.
                view.tag = ChildViewHolder(title, subtitle, tagLayout, progress)
                view
            }
            5 -> {
                val view = inflater.inflate(R.layout.layout_search_contents_result_row, parent, false)
                val title = view.findViewById<TextView>(R.id.text_title)
                val progress = view.findViewById<View>(R.id.progress)
                view.tag = TieupProgressHolder(title, progress)
                view
            }
            0 -> {
                val view = inflater.inflate(R.layout.layout_search_contents_result_row, parent, false)
                val title = view.findViewById<TextView>(R.id.text_title)
                val progress = view.findViewById<View>(R.id.progress)
                view.tag = SolrezaArtistRowHolder(title, progress)
                view
            }
            else -> {
                val view = inflater.inflate(R.layout.layout_search_contents_result_row, parent, false)
                val title = view.findViewById<TextView>(R.id.text_title)
                val progress = view.findViewById<View>(R.id.progress)
                view.tag = TieupSearchRowHolder(title, progress)
                view
            }
        }
    }

    /**
     * The section argument indexes the superclass's sections array. Its title goes into whichever
     * text field the holder class exposes, and that field's name varies from holder to holder.
     */
    override fun bindHeaderView(headerView: View, section: Int) {
        when(viewType) {
            0 -> {
                val holder = headerView.tag as SectionHolder
                val title = sections[section].title
                holder.title.text = title
            }
            1 -> {
                val holder = headerView.tag as SolrezaTieupSectionHolder
                val title = sections[section].title
                holder.section.text = title
            }
            2 -> {
                val holder = headerView.tag as ResultArtistSectionHolder
                val title = sections[section].title
                holder.title.text = title
            }
            3 -> {
                val holder = headerView.tag as ArtistSearchSectionHolder
                val title = sections[section].title
                holder.titleView.text = title
            }
            4 -> {
                val holder = headerView.tag as SongSectionHolder
                val title = sections[section].title
                holder.titleView.text = title
            }
            5 -> {
                val holder = headerView.tag as ResultTieupSectionHolder
                val title = sections[section].title
                holder.titleView.text = title
            }
            else -> {
                val holder = headerView.tag as TieupSearchSectionHolder
                val title = sections[section].title
                holder.section.text = title
            }
        }
    }

    /**
     * The item comes from the superclass's getItemAtOffset using the section index and offset. It
     * is cast as nullable because a null result is a valid case, handled by drawing a placeholder
     * row.
     */
    override fun bindItemView(itemView: View, section: Int, offset: Int) {
        when(viewType) {
            0 -> {
                val holder = itemView.tag as SolrezaArtistRowHolder
                val item = getItemAtOffset(section, offset) as Artist?
                val progress = holder.progress
                val title = holder.artist
                // A recycled view may still hold a previous item's text, so the title is blanked
                // before the progress view is shown. The early return skips the code that fills in
                // real data.
                if (item == null) {
                    title.text = ""
                    progress.visibility = View.VISIBLE
                    return
                }
                // The progress view is hidden explicitly because a reused view may have had it
                // shown by an earlier null item.
                progress.visibility = View.GONE
                title.text = item.artistName
            }
            1 -> {
                val holder = itemView.tag as TieupViewHolder
                val item = getItemAtOffset(section, offset) as Tieup?
                val progress = holder.progressView
                val title = holder.tieupText
                if (item == null) {
                    title.text = ""
                    progress.visibility = View.VISIBLE
                    return
                }
                progress.visibility = View.GONE
                title.text = item.tieupName
            }
            2 -> {
                val holder = itemView.tag as ResultArtistRowHolder
                val item = getItemAtOffset(section, offset) as Artist?
                val progress = holder.progress
                val title = holder.title
                if (item == null) {
                    title.text = ""
                    progress.visibility = View.VISIBLE
                    return
                }
                progress.visibility = View.GONE
                title.text = item.artistName
            }
            // The shape is the same as the other artist branches, with only the holder class and
            // its field names differing: progressView and artistText here, versus progress and
            // title in branch 2.
            3 -> {
                val holder = itemView.tag as ArtistViewHolder
                val item = getItemAtOffset(section, offset) as Artist?
                val progress = holder.progressView
                val title = holder.artistText
                if (item == null) {
                    title.text = ""
                    progress.visibility = View.VISIBLE
                    return
                }
                progress.visibility = View.GONE
                title.text = item.artistName
            }
            4 -> {
                val holder = itemView.tag as ChildViewHolder
                val item = getItemAtOffset(section, offset) as Song?
                val progress = holder.progressView
                val title = holder.titleView
                val subtitle = holder.subtitleView
                // Song rows clear both text views, so neither the title nor the subtitle of a
                // previously bound song stays on the placeholder.
                if (item == null) {
                    title.text = ""
                    subtitle.text = ""
                    progress.visibility = View.VISIBLE
                    return
                }
                progress.visibility = View.GONE
                title.text = item.songName
                // The subtitle is set visible on every bound song, whatever visibility the
                // inflated or reused view had before.
                subtitle.visibility = View.VISIBLE
                // The subtitle reads the artist name through the song's artist property, so it is
                // the only row type that shows two pieces of text.
                subtitle.text = item.artist.artistName
            }
            5 -> {
                val holder = itemView.tag as TieupProgressHolder
                val item = getItemAtOffset(section, offset) as Tieup?
                val progress = holder.progress
                val title = holder.tieup
                if (item == null) {
                    title.text = ""
                    progress.visibility = View.VISIBLE
                    return
                }
                progress.visibility = View.GONE
                title.text = item.tieupName
            }
            else -> {
                val holder = itemView.tag as TieupSearchRowHolder
                val item = getItemAtOffset(section, offset) as Tieup?
                val progress = holder.progress
                val title = holder.title
                if (item == null) {
                    title.text = ""
                    progress.visibility = View.VISIBLE
                    return
                }
                progress.visibility = View.GONE
                title.text = item.tieupName
            }
        }
    }
}
