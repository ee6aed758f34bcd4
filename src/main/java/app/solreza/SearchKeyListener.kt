/*
 * Handles the Enter key in the search field: on key release it strips spaces from the typed text,
 * shows a message dialog asking for a word when nothing remains, and otherwise starts
 * SelectContentActivity with the text as the SearchText extra.
 */
package app.solreza

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.contents.SelectContentActivity
import app.media2.AppUtil
import app.dialog2.AppDialogFragment

 class SearchKeyListener(private  val fragment: SolrezaFragment,private val layout: SolrezaWebView)

    : View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP is checked, so one press of Enter starts one search instead of running on
        // both the down and the up event.
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {

            val mSearchEdit: EditText? = view as EditText
            val str = mSearchEdit?.getText().toString()
            val text = AppUtil.removeSpaces(str)
            // TextUtils.isEmpty is true for null or a zero-length string, so the text after
            // removeSpaces decides whether the dialog or the search runs.
            if (TextUtils.isEmpty(text)) {
                fragment.showDialog(
                    "", AppDialogFragment.newMessageDialog(
                        null, fragment.context!!.getText(R.string.dialog_enter_word),
                        fragment.context!!.getText(R.string.ok)
                    )
                )
            } else {
                val info = SelectContentActivity::class.java
                val mContext = layout.context
                val intent = Intent(mContext, SelectContentActivity::class.java)
                intent.putExtra("SearchText", text)

                // The result comes back to fragment under request code 3.
                fragment.startActivityForResult(intent,3)
            }
        }
        // Returning false leaves every key, Enter included, unconsumed, so the field's default key
        // handling still runs.
        return false
    }

}
