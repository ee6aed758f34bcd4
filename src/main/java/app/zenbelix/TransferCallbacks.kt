/*
 * Routes callbacks from several sources to the object held in `owner`, casting it to whatever type
 * the called method expects. Data-copy results become one dialog on a
 * ZenbelixDataTransferFragment. Loader callbacks build and finish bitmap loads for a
 * BitmapRequestQueue (kind 3) or a ScaledBitmapQueue (any other kind). `then` either runs a
 * Callable (kind 6) or forwards a task's outcome into a TaskCompletionSource. The no-argument
 * constructor makes the owner a flat name/value list used by addPair, removePairs and buildParams,
 * while flushPending drives a SelectionPanel. Each method needs an instance built with the
 * matching owner, or its cast throws ClassCastException.
 */
package app.zenbelix

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.loader.content.Loader
import app.bridge.ZenbelixPageListener
import app.callback.TaskCallback
import app.di.ApiResult
import app.dialog.ErrorDialogs
import app.dialog2.AppDialogFragment
import androidx.loader.app.LoaderManager
import app.media2.AndroidUtil
import app.media2.BitmapRequestQueue
import app.media2.MediaThumbnailLoader
import app.media2.ScaledBitmapQueue
import app.media2.UrlBitmapLoader
import jp.co.renbezo.spnavi.architecture.data.repository.FailureResult
import app.network.SelectionPanel
import app.tasks.CopyResult
import app.ui.DispatchRunnable
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView

// Shared callback object; `kind` selects which role this instance plays for `owner`.
class TransferCallbacks(
    @JvmField val owner: Any,
    @JvmField val kind: Int
) : TaskCallback,
    ZenbelixPageListener,
    LoaderManager.LoaderCallbacks<Bitmap?>,
    Continuation<Any?, Any?> {

    /**
     * Picks exactly one dialog from the three per-category results in a fixed priority. First is
     * any ApiResult, checked in the order song, artist, history. Next is a FailureResult with code
     * -1, in the same order. Then comes a combined message covering every category whose code is
     * -2. Otherwise the finish message is shown. Example: if song and history have code -2 and
     * artist succeeded, the limit-over text gets the song line and the history line.
     */
    override fun onSuccess(data: Any?) {
        val result = data as CopyResult
        val fragment = owner as ZenbelixDataTransferFragment
        // The progress dialog is dismissed before the context check, so it closes even when no
        // result dialog can be shown.
        fragment.dismissDialog("Progress")
        AndroidUtil.logDebug("ZenbelixDataTransferFragment", "onSuccess")
        // context is null when the fragment is not attached; in that case no dialog is built or
        // shown.
        fragment.context?.let { ctx ->
            val mySongResult = result.mySong
            val myArtistResult = result.myArtist
            val myHistoryResult = result.myHistory
            val dialog =
                if (mySongResult is ApiResult) {
                    ErrorDialogs.createErrorDialog(ctx, mySongResult)
                } else if (myArtistResult is ApiResult) {
                    ErrorDialogs.createErrorDialog(ctx, myArtistResult)
                } else if (myHistoryResult is ApiResult) {
                    ErrorDialogs.createErrorDialog(ctx, myHistoryResult)
                } else {
                    val mySongFailed = mySongResult is FailureResult
                    val myArtistFailed = myArtistResult is FailureResult
                    val myHistoryFailed = myHistoryResult is FailureResult
                    // The cast runs only after the `is` check because `&&` short-circuits.
                    if (mySongFailed && (mySongResult as FailureResult).code == -1) {
                        AppDialogFragment.newMessageDialog(
                            ctx.getString(R.string.zenbelix_data_copy),
                            ctx.getString(R.string.zenbelix_data_copy_db_failed),
                            ctx.getString(R.string.ok)
                        )
                    } else if (myArtistFailed && (myArtistResult as FailureResult).code == -1) {
                        AppDialogFragment.newMessageDialog(
                            ctx.getString(R.string.zenbelix_data_copy),
                            ctx.getString(R.string.zenbelix_data_copy_db_failed),
                            ctx.getString(R.string.ok)
                        )
                    } else if (myHistoryFailed && (myHistoryResult as FailureResult).code == -1) {
                        AppDialogFragment.newMessageDialog(
                            ctx.getString(R.string.zenbelix_data_copy),
                            ctx.getString(R.string.zenbelix_data_copy_db_failed),
                            ctx.getString(R.string.ok)
                        )
                    } else {
                        val mySongReached = mySongFailed && (mySongResult as FailureResult).code == -2
                        val myArtistReached = myArtistFailed && (myArtistResult as FailureResult).code == -2
                        val myHistoryReached = myHistoryFailed && (myHistoryResult as FailureResult).code == -2
                        // Unlike the -1 branch, which stops at the first match, every category
                        // with code -2 adds its own line under the shared header.
                        if (mySongReached || myArtistReached || myHistoryReached) {
                            val message = StringBuilder(ctx.getString(R.string.zenbelix_data_copy_limit_over_msg))
                            if (mySongReached) {
                                message.append("\n").append(ctx.getString(R.string.zenbelix_data_copy_limit_over_my_song))
                            }
                            if (myArtistReached) {
                                message.append("\n").append(ctx.getString(R.string.zenbelix_data_copy_limit_over_my_artist))
                            }
                            if (myHistoryReached) {
                                message.append("\n").append(ctx.getString(R.string.zenbelix_data_copy_limit_over_my_history))
                            }
                            AppDialogFragment.newMessageDialog(
                                ctx.getString(R.string.zenbelix_data_copy),
                                message.toString(),
                                ctx.getString(R.string.ok)
                            )
                        } else {
                            AppDialogFragment.newMessageDialog(
                                ctx.getString(R.string.zenbelix_data_copy),
                                ctx.getString(R.string.zenbelix_data_copy_finish),
                                ctx.getString(R.string.ok)
                            )
                        }
                    }
                }
            fragment.showDialog("", dialog)
        }
    }

    /**
     * createFailureDialog may return null, and then only the progress dialog is closed.
     */
    override fun onFailure(result: ApiResult) {
        val fragment = owner as ZenbelixDataTransferFragment
        fragment.dismissDialog("Progress")
        AndroidUtil.logDebug("ZenbelixDataTransferFragment", "onFailed")
        ErrorDialogs.createFailureDialog(fragment.context, result)?.let {
            fragment.showDialog("", it)
        }
    }

    /**
     * errorLayout may be null; in that case only the hasError flag changes.
     */
    override fun onPageLoaded(view: ZenbelixWebView, uri: String) {
        val fragment = owner as ZenbelixWebFragment
        fragment.hasError = true
        fragment.errorLayout?.visibility = View.VISIBLE
    }

    /**
     * The bundle is required, so a null one throws here. Kind 3 reads "thumb_id" and "orientation"
     * (default 0); other kinds read key, url, width, height and the basic_auth flag. forceLoad is
     * called on each new loader so its load begins at creation.
     */
    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Bitmap?> {
        val args = bundle!!
        when (kind) {
            3 ->
                return MediaThumbnailLoader(
                    (owner as BitmapRequestQueue).context,
                    args.getLong("thumb_id"),
                    args.getInt("orientation", 0)
                ).also { it.forceLoad() }
            else ->
                return UrlBitmapLoader(
                    (owner as ScaledBitmapQueue).context,
                    args.getString("key"),
                    args.getString("url"),
                    args.getInt("width"),
                    args.getInt("height"),
                    args.getBoolean("basic_auth")
                ).also { it.forceLoad() }
        }
    }

    /**
     * Steps run in this order: destroy the loader by its id, cache a non-null bitmap, hand the
     * result to every waiting callback and clear that list, free the slot and active count, then
     * start queued requests.
     */
    override fun onLoadFinished(loader: Loader<Bitmap?>, value: Bitmap?) {
        when (kind) {
            3 -> {
                val id = loader.id
                val queue = owner as BitmapRequestQueue
                queue.client.destroyLoader(id)
                val mediaId = (loader as MediaThumbnailLoader).mediaId
                synchronized(queue.pendingThumbnails) {
                    // A null bitmap is not cached, but the callbacks still receive null so they
                    // stop waiting.
                    if (value != null) {
                        queue.lruCache.put(mediaId, value)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val callbacks = queue.pendingThumbnails.get(mediaId) as MutableList<app.ui.BitmapCallback>
                    for (callback in callbacks) {
                        callback.setBitmapIfTagMatches(mediaId, value)
                    }
                    callbacks.clear()
                }
                synchronized(queue.usedSlots) {
                    // The slot and the running count are updated together under one lock so they
                    // change as a pair.
                    queue.usedSlots.remove(id)
                    queue.activeCount--
                }
                // Start queued requests until one can no longer be dispatched.
                synchronized(queue.waitingBundles) {
                    // size is read once, so only entries present now are tried. Example: with 3
                    // waiting, if the first two dispatch and the third returns false, the loop
                    // ends with i = 2.
                    var size = queue.waitingBundles.size
                    var i = 0
                    while (i < size) {
                        if (!queue.dispatch(queue.waitingBundles.removeAt(0))) break
                        i++
                    }
                }
            }
            else -> {
                val id = loader.id
                val queue = owner as ScaledBitmapQueue
                queue.client.destroyLoader(id)
                // The loader's tag serves as the key for both pendingCallbacks and lruCache here.
                val key = (loader as UrlBitmapLoader).tag
                synchronized(queue.pendingCallbacks) {
                    if (value != null) {
                        queue.lruCache.put(key, value)
                    }
                    // A callback list must already be registered under this key, or `!!` throws.
                    val callbacks = queue.pendingCallbacks.get(key)!!
                    for (callback in callbacks) {
                        callback.onBitmapReady(key, value)
                    }
                    callbacks.clear()
                }
                synchronized(queue.usedSlots) {
                    queue.usedSlots.remove(id)
                    queue.activeCount--
                }
                // Logged after the slot is released, so the count already excludes this load.
                AndroidUtil.logVerbose(
                    "URLImageCacheManager",
                    "mRunningCount:" + queue.activeCount + " queue:" + queue.waitingBundles.size
                )
                // Start queued requests until one can no longer be dispatched.
                synchronized(queue.waitingBundles) {
                    var size = queue.waitingBundles.size
                    var i = 0
                    while (i < size) {
                        if (!queue.dispatch(queue.waitingBundles.removeAt(0))) break
                        i++
                    }
                }
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Bitmap?>) {
        when (kind) {
            3 -> {
            }
            else -> {
            }
        }
    }

    /**
     * Kind 6 returns the Callable's value as the continuation result. Other kinds copy the task's
     * result or exception into the completion source held as the DispatchRunnable's target, then
     * return null.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            6 -> {
                return (owner as Callable<*>).call()
            }
            else -> {
                val dispatchRunnable = owner as DispatchRunnable
                val completionSource = dispatchRunnable.target as TaskCompletionSource<Any?>
                if (task.isSuccessful) {
                    completionSource.setResult(task.result)
                } else {
                    completionSource.setException(task.exception!!)
                }
            }
        }
        return null
    }

    private fun releaseLoader(loader: Loader<Bitmap?>) {
        when (kind) {
            3 -> {
            }
            else -> {
            }
        }
    }

    private fun cancelLoader(loader: Loader<Bitmap?>) {
        when (kind) {
            3 -> {
            }
            else -> {
            }
        }
    }

    /**
     * Sets up an empty list with initial capacity 20 as the owner, with kind 9; addPair,
     * removePairs and buildParams cast the owner to this list.
     */
    constructor() : this(ArrayList<String>(20), 9)

    /**
     * Names and values alternate, so each name sits at an even index; only the value is trimmed.
     */
    fun addPair(name: String, value: String) {
        val pairs = owner as ArrayList<String>
        pairs.add(name)
        pairs.add(value.trim())
    }

    /**
     * Matching ignores case. After removing a pair, `index -= 2` cancels the following `+= 2`, so
     * the pair that shifted into the same slot is checked next. Example: [A,1,a,2,B,3] with "a"
     * removes both the A and the a pairs, leaving [B,3].
     */
    fun removePairs(name: String) {
        val pairs = owner as ArrayList<String>
        var index = 0
        while (index < pairs.size) {
            if (name.equals(pairs[index], ignoreCase = true)) {
                pairs.removeAt(index)
                pairs.removeAt(index)
                index -= 2
            }
            index += 2
        }
    }

    /**
     * headersOf takes alternating names and values, matching the list layout, and throws on an odd
     * count or on invalid header characters.
     */
    fun buildParams(): okhttp3.Headers {
        val pairs = owner as ArrayList<String>
        return okhttp3.Headers.headersOf(*pairs.toTypedArray())
    }

    /**
     * flushRequested is set on both paths. With nothing pending, the scheduler flushes directly;
     * otherwise the panel's own flush handles the pending items.
     */
    fun flushPending() {
        val selectionPanel = owner as SelectionPanel
        selectionPanel.flushRequested = true
        if (selectionPanel.pending.isEmpty()) {
            selectionPanel.scheduler.flush()
            return
        }
        selectionPanel.flush()
    }
}
