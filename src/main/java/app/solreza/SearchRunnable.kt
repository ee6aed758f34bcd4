/*
 * Runs one of two actions for the web view held by bridge, chosen by type: 0 raises the native
 * search overlay above the web view, and any other value finishes the fragment's activity. Both
 * act only when the web view has a context and an event listener, which must be a SolrezaListener,
 * and show a toast naming the action when the web view's debug flag is set. The overlay opened
 * here is closed by the ActionClickListener of type 0 set on musk_view, and text entered in it
 * goes through SearchKeyListener.
 */
package app.solreza

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import jp.co.renbezo.spnavi.R

class SearchRunnable(private val bridge: JsBridge, private  val type: Int)
    : Runnable {
    override fun run() {
        when(type)
        {
            0-> {

                val webView = bridge.webView
                val context = webView.context
                if (context != null) {
                    if (webView.debug) {
                        Toast.makeText(context, "startSongSelect", Toast.LENGTH_SHORT).show()
                    }
                    val eventListener = webView.eventListener
                    if (eventListener != null) {
                        val fragment = (eventListener as SolrezaListener).fragment
                        fragment.getSearchLayout()
                            .setVisibility(View.VISIBLE)
                        fragment.getSearchLayout().bringToFront()
                        // The web view stays disabled while the overlay is up and is re-enabled by
                        // ActionClickListener type 0.
                        webView.isEnabled = false
                        // inflate with a non-null root attaches the layout to the search layout
                        // and returns that root, so loadingView becomes the search layout itself;
                        // once it is set, later runs only move focus to the field instead of
                        // adding a second copy.
                        if (fragment.loadingView == null) {
                            fragment.loadingView = fragment.layoutInflater.inflate(
                                R.layout.fragment_solreza_search,
                                fragment.getSearchLayout()
                            )
                        } else {

                            fragment.getSearchLayout().findViewById<EditText>(R.id.kyousou_search)!!
                                .requestFocus()

                        }
                        // Set on every run, replacing any earlier listener; a tap on musk_view
                        // closes the overlay.
                        fragment.loadingView?.findViewById<View>(R.id.musk_view)
                            ?.setOnClickListener(ActionClickListener(fragment, webView, 0))


                        val imm: InputMethodManager? =
                            fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // SHOW_IMPLICIT asks for the keyboard without forcing it, which lets
                        // ActionClickListener's HIDE_NOT_ALWAYS hide it again.
                        imm?.showSoftInput(
                            fragment.getSearchLayout().findViewById<EditText>(R.id.kyousou_search),
                            InputMethodManager.SHOW_IMPLICIT
                        )
                        // A view holds one key listener, so the SearchKeyListener attached on each
                        // run replaces the previous one.
                        fragment.getSearchLayout().findViewById<EditText>(R.id.kyousou_search)!!
                            .setOnKeyListener(SearchKeyListener(fragment, webView))
                    }
                }

            }else->
        {
            val webView = bridge.webView
            val context = webView.context
            if (context != null) {
                if (webView.debug) {
                    Toast.makeText(context, "applicationTerminated", Toast.LENGTH_SHORT).show()
                }
                val eventListener = webView.eventListener
                eventListener?.let {
                    val fragment = (it as SolrezaListener).fragment
                    fragment.finishActivity()
                }

            }

        }
        }

    }
}
