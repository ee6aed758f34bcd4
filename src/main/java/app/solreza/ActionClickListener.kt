/*
 * Dispatches a click to one of five actions chosen by type: closing the search overlay that
 * SearchRunnable type 0 opened over the web view, opening a photo bucket, opening a share photo
 * selection for a bucket, reporting a chosen row to a dialog's action handler, or pushing a video
 * preview. Branches 1 to 4 read the holder's adapterPosition when the click happens, so the item
 * used is the one at the row's current position.
 */
package app.solreza

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.os.Bundle
import jp.co.renbezo.spnavi.R
import model.BucketItem
import app.karaoke.ui.PhotoAdapter
import app.media.DispatchCallback
import app.share.TabItem
import app.zenbelix.BasicItemViewHolder
import app.zenbelix.PhotoCategoryFragment
import app.zenbelix.ThumbnailTitleCountAltHolder
import app.zenbelix.TransferCallbacks
import app.ui.info.TitleViewHolder
import app.video.VideoAdapter
import app.video.VideoHolder
import app.ui.BaseFragment
import app.dialog2.MultiTypeDialogFragment
import app.ui.DialogActionHandler
import app.ui.SharePhotoSelectFragment
import app.ui.VelreRaPreviewFragment

/**
 * One click handler for several screens. type picks the branch, and target and layout must be the
 * classes that branch casts them to, otherwise the click throws ClassCastException.
 */
class ActionClickListener(private val target: Any, private val layout: Any,private  val type: Int)

    : View.OnClickListener {
    override fun onClick(view: View?)
    {
        when(type)
        {
            0-> {

                val fragment = target as SolrezaFragment
                val imm =
                    fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as
                            InputMethodManager
                val webview = layout as SolrezaWebView

                // hideSoftInputFromWindow needs the window token of a view in the focused window,
                // taken here from the kyousou_search field; HIDE_NOT_ALWAYS keeps only a keyboard
                // that was shown with SHOW_FORCED, so the implicitly shown one from SearchRunnable
                // is hidden.
                imm.hideSoftInputFromWindow(
                    fragment.getSearchLayout().findViewById<EditText>(R.id.kyousou_search)!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                // Branch 0 undoes SearchRunnable type 0: the overlay is disabled and set to GONE,
                // and the web view, which was disabled while the overlay was up, takes input
                // again.
                fragment.getSearchLayout().setEnabled(false)
                webview.isEnabled = true
                fragment.getSearchLayout().setVisibility(View.GONE)
            }
            1->
            {


                val opens =target as PhotoAdapter
                val holder = layout as ThumbnailTitleCountAltHolder
                // The data index is holder.adapterPosition minus 4, so 5 reads data[1]. A missing array or a
                // null entry makes the click do nothing.
                val bucket = (opens.data as Array<BucketItem?>?)?.get(holder.adapterPosition-4  ) ?: return
                (opens.owner as DispatchCallback?)?.showBucket(bucket)


            }
            2->
            {
                val opens =target as PhotoAdapter
                val holder = layout as BasicItemViewHolder
                // Here the offset is 1, so 3 reads data[2]. The bucket id and name travel to
                // SharePhotoSelectFragment in its arguments.
                val bucket = (opens.data as Array<BucketItem?>?)?.get(holder.adapterPosition-1  ) ?: return
                // A null owner skips the whole block, so no fragment is created or pushed.
                val listener = opens.owner as TabItem?
                listener?.let { tab ->
                    val fragment = SharePhotoSelectFragment()
                    // The tab's share id, page and position go along with the bucket's id and
                    // name, all under fixed string keys.
                    val args= Bundle().apply {
                        putString("KEY_SHARE_ID", tab.shareId as String?)
                        putInt("KEY_PAGE", tab.page)
                        putInt("KEY_POSITION", tab.position)
                        putLong("KEY_BUCKET_ID", bucket.id)
                        putString("KEY_BUCKET_NAME", bucket.name)
                    }
                    fragment.arguments=args

                    (tab.owner as PhotoCategoryFragment).pushFragment(null,
                        fragment)
                }
            }
            3->
            {
                val listener = target as PhotoAdapter
                val holder = layout as TitleViewHolder
                // With no TransferCallbacks owner the click does nothing; otherwise the dialog
                // that owns the callbacks gets its own payload handler's onAction with the dialog
                // and the clicked position.
                val showAdapter = listener.owner as TransferCallbacks?
                showAdapter?.let {
                    // Unlike the other branches, this one uses holder.adapterPosition with no offset.
                    val item = (listener.context as Array<CharSequence>)[holder.adapterPosition]
                    val pos = holder.adapterPosition
                    val takeViewDate = pos
                    (it.owner as MultiTypeDialogFragment).let {
                        (it.payload as DialogActionHandler?)?.onAction(it, takeViewDate)
                        // The != false test dismisses when arguments is null (null != false) or
                        // the flag is true; a Bundle without PARAM_AUTO_CLOSE gives false from
                        // getBoolean and keeps the dialog open.
                        if (it.arguments?.getBoolean("PARAM_AUTO_CLOSE") != false) {
                            // dismissAllowingStateLoss lets the dismissal go through even after
                            // the host has saved its state, where a plain dismiss would throw.
                            it.dismissAllowingStateLoss();
                        }
                    }
                }

            }
            else->
            {
                val listener = target as VideoAdapter
                val holder = layout as VideoHolder
                    val showAdapter = listener.callbacks
                    // Null callbacks make the click do nothing; otherwise the preview for the item
                    // is pushed under the tag VideoPreview with its data and id, the third
                    // argument set to false.
                    showAdapter?.let {
                        val takeViewDate = holder.adapterPosition
                        // Offset 1 as in branch 2, so an adapterPosition of 1 reads items[0].
                        val item = listener.items[holder.adapterPosition-1]
                        (it.owner as BaseFragment).pushFragment("VideoPreview", VelreRaPreviewFragment.newInstance(
                            item.data, item.id, false) )
                    }


            }
        }
    }

}
