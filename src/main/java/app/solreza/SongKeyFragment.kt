/*
 * Lets the user pick a key offset for a song inside SelectContentActivity. A SeekBar's progress
 * indexes keyBars, whose entry at index 6 is the original key, and the minus, plus and original
 * buttons change the progress and swap the thumb to the drawable for the new index;
 * ThumbSeekListener receives the bar and this fragment for drags. Close and reserve both hide the
 * activity's key_display_layout, re-enable list_main and remove this fragment, and reserve also
 * finishes the activity with the song and the chosen offset as its result.
 */
package app.solreza

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import android.widget.SeekBar
import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.contents.SelectContentActivity
import app.ui.BaseFragment
import androidx.appcompat.content.res.AppCompatResources

class SongKeyFragment : BaseFragment(), View.OnClickListener {

    /**
     * Thirteen thumb drawables for offsets -6 to +6; index equals progress, so the offset is index
     * - 6, e.g. index 2 is -4.
     */
    @JvmField val keyBars = arrayOf(
        R.drawable.parts_key_bar_minus6,
        R.drawable.parts_key_bar_minus5,
        R.drawable.parts_key_bar_minus4,
        R.drawable.parts_key_bar_minus3,
        R.drawable.parts_key_bar_minus2,
        R.drawable.parts_key_bar_minus1,
        R.drawable.parts_key_bar_0,
        R.drawable.parts_key_bar_plus1,
        R.drawable.parts_key_bar_plus2,
        R.drawable.parts_key_bar_plus3,
        R.drawable.parts_key_bar_plus4,
        R.drawable.parts_key_bar_plus5,
        R.drawable.parts_key_bar_plus6
    )

    /**
     * Bound in onViewCreated; reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var KeyMinus: Button
    lateinit var KeyPlus: Button
    lateinit var KeyOriginal: Button
    lateinit var KeyClose: ImageButton
    lateinit var KeyReserve: ImageButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_song_key_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        KeyMinus = view.findViewById<View>(R.id.btn_key_minus) as Button
        KeyPlus = view.findViewById<View>(R.id.btn_key_plus) as Button
        KeyOriginal = view.findViewById<View>(R.id.btn_key_origin) as Button
        KeyClose = view.findViewById<View>(R.id.btn_close) as ImageButton
        KeyReserve = view.findViewById<View>(R.id.btn_reserve) as ImageButton

        KeyMinus.setOnClickListener(this)
        KeyPlus.setOnClickListener(this)
        KeyOriginal.setOnClickListener(this)
        KeyClose.setOnClickListener(this)
        KeyReserve.setOnClickListener(this)

        // The bar starts at the original key each time the view is created, so an earlier choice
        // is not shown again.
        val keySeekBar =  requireView().findViewById<View>(R.id.seek_key_setting) as SeekBar
        keySeekBar.progress = defaultProgress
        keySeekBar.thumb = AppCompatResources.getDrawable(requireContext(), R.drawable.parts_key_bar_0)
        keySeekBar.setOnSeekBarChangeListener(
            ThumbSeekListener(keySeekBar,this)
        )




    }
    /**
     * 6 is the index of parts_key_bar_0 in keyBars, offset zero; property initializers run at
     * construction, so it is set before onViewCreated reads it even though it is declared below.
     */
    private val defaultProgress = 6

    override fun onClick(v: View?) {

        val keySeekBar =requireView(). findViewById<View>(R.id.seek_key_setting) as SeekBar

        when(v?.id){
            R.id.btn_key_minus -> {
                // SeekBar clamps progress to its range, so minus at 0 stays at 0 and the thumb is
                // set to the same drawable again; the drawable is picked from the clamped
                // progress.
                keySeekBar.progress -= 1
                keySeekBar.thumb = AppCompatResources.getDrawable( requireContext(),keyBars[keySeekBar.progress])

            }
            R.id.btn_key_plus -> {
                keySeekBar.progress += 1
                keySeekBar.thumb = AppCompatResources.getDrawable( requireContext(),keyBars[keySeekBar.progress])
            }
            R.id.btn_key_origin -> {
                // Original resets to index 6, which is offset 0.
                keySeekBar.progress = defaultProgress
                keySeekBar.thumb =  AppCompatResources.getDrawable( requireContext(),keyBars[keySeekBar.progress])
            }

            R.id.btn_close -> {
                val activity = getActivity() as SelectContentActivity
                val fm = activity.supportFragmentManager
                val keySeekBar =  requireView().findViewById<View>(R.id.seek_key_setting) as SeekBar
                val selectcontent : SelectContentActivity?
                selectcontent = getActivity() as SelectContentActivity?


                if (selectcontent != null) {
                    val layout = selectcontent.findViewById<View>(R.id.key_display_layout) as FrameLayout
                    layout.setVisibility(View.INVISIBLE)
                    // The key panel is hidden and the song list takes touches again before this
                    // fragment removes itself.
                    selectcontent.findViewById<ListView>(R.id.list_main)!!.isEnabled = true

                }

                // commit is asynchronous, so the fragment stays attached until the transaction
                // runs.
                fm.beginTransaction().remove(this).commit()
            }

            R.id.btn_reserve->
            {

                val activity = getActivity() as SelectContentActivity
                val fm = activity.supportFragmentManager
                val selectcontent : SelectContentActivity?
                val info = SelectContentActivity::class.java
                val mContext = requireContext()
                val intent = Intent(mContext, SelectContentActivity::class.java)
                selectcontent = getActivity() as SelectContentActivity?
                if (selectcontent != null) {
                    val layout = selectcontent.findViewById<FrameLayout>(R.id.key_display_layout)!!
                    layout.setVisibility(View.INVISIBLE)
                    selectcontent.findViewById<ListView>(R.id.list_main)!!.isEnabled = true
                    // The offset is stored statically in the activity, e.g. progress 9 gives 9 - 6
                    // = +3 and progress 0 gives -6.
                    SelectContentActivity.selectedPosition = keySeekBar.progress - defaultProgress

                    // Song number, song name and artist come from the static contentSource, which
                    // the !! requires to be non-null here; the key offset goes under
                    // RESULT_PARAM_KEY.
                    val data = Intent().apply {
                        putExtra("RESULT_PARAM_SONG_ID", SelectContentActivity.contentSource!!.selSongNo)
                        putExtra("RESULT_PARAM_SONG_NAME", SelectContentActivity.contentSource!!.songName)
                        putExtra("RESULT_PARAM_ARTIST_NAME", SelectContentActivity.contentSource!!.artist.artistName)
                        putExtra("RESULT_PARAM_KEY", SelectContentActivity.selectedPosition)
                    }
                    // setResult comes before finish so the caller receives RESULT_OK with this
                    // data; when SearchKeyListener started the activity, it arrives at
                    // SolrezaFragment under request code 3.
                    selectcontent.setResult(Activity.RESULT_OK, data)
                    selectcontent.finish()
                }



                fm.beginTransaction().remove(this).commit()
            }

        }

    }

}
