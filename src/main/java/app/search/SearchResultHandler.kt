/*
 * One class plays several roles, and the constructor that ran and the `mode` value decide which.
 * It can be a search page callback, a connectivity state broadcaster kept as a singleton, a plain
 * state holder, or a Wi-Fi network handle. The untyped fields `args`, `container` and `callback`
 * hold different objects in each role, and every method casts them to the types its role expects,
 * so a method called on a handler built for another role fails its cast. In the search role,
 * `onSuccess` copies one page of artists or songs into a cache array sized to the server's total
 * count, marks the requested blocks as 2 and reports through `LoadCallback`; `onFailure` marks
 * those blocks as 0 instead. In the broadcaster role, `updateState` stores a new state under the
 * `callback` lock and then notifies the weakly held listeners.
 */
package app.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.callback.TaskCallback
import app.di.ApiResult
import app.dialog.MultiEventReceiver
import app.dispatch2.DispatchHelper
import app.network.StateListener
import app.media2.AndroidUtil
import app.tasks.ArtistSearchResult
import app.tasks.SongSearchResult
import app.ui.BlockPager
import app.ui.LoadCallback
import app.ui.SearchTarget
import app.ui.SortedItemsLoader
import app.ui.SortedItemLoader
import app.wifi.WifiStateReceiver
import model.Artist
import model.Facet
import model.Song
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class SearchResultHandler : TaskCallback {
    @JvmField
    var container: Any? = null
    /**
     * A `LoadCallback` in search modes, a bare lock object in mode 0, and a `DispatchHelper` in
     * mode 2; `getState` and `updateState` synchronize on it, so it must be non-null for them.
     */
    @JvmField
    var callback: Any? = null
    /**
     * A `SearchTarget` in search modes, a main-looper `Handler` in mode 0, and a `WifiManager` in
     * mode 2.
     */
    @JvmField
    var args: Any? = null
    @JvmField
    var state: Int = 0
    /**
     * Mode 3 sends callbacks down the artist branch; every other value, 0, 1 and 2 included, falls
     * into the song branch.
     */
    @JvmField
    val mode: Int

    /**
     * The container is declared as `BlockPager`, but the callbacks later cast it to
     * `SortedItemLoader` for mode 3 and to `SortedItemsLoader` otherwise.
     */
    constructor(
        args: SearchTarget,
        container: BlockPager,
        callback: LoadCallback,
        state: Int,
        mode: Int
    ) {
        this.mode = mode
        this.args = args
        this.container = container
        this.callback = callback
        this.state = state
    }

    /**
     * Needs the mode 2 fields: `args` as `WifiManager` and `container` as the SSID. It returns
     * without action when the configured list is null and disables only the first entry whose
     * stored SSID matches.
     */
    fun disconnect() {
        val manager = args as WifiManager
        val wifiList = manager.configuredNetworks ?: return
        val networkSSID = container as String?
        // Configured networks store the SSID wrapped in quotes
        val extId = "\"" + networkSSID + "\""
        // -1 marks "no match", so `disableNetwork` runs only after a match. For example, SSID
        // Room1 is compared as "\"Room1\"".
        var netId = -1
        for (wifi in wifiList) {
            if (extId == wifi.SSID) {
                AndroidUtil.logVerbose(
                    "KaraokeNetworkManager",
                    "[disconnectInternal] Disable Network ID : ${wifi.networkId} [${wifi.SSID}]"
                )
                netId = wifi.networkId
                break
            }
        }
        if (netId != -1) {
            manager.disableNetwork(netId)
        }
    }

    /**
     * Used by `newInstance`; it listens for connectivity change broadcasts through a
     * `MultiEventReceiver` built with this handler and the code 17.
     */
    constructor(apiContext: Context) {
        mode = 0
        args = Handler(Looper.getMainLooper())
        container = CopyOnWriteArrayList<WeakReference<StateListener>>()
        // A fresh object used only as the monitor for state reads and updates.
        callback = Any()
        state = 0
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        val eventReceiver = MultiEventReceiver(this, 17)
        apiContext.registerReceiver(eventReceiver, filter)
    }

    /**
     * Resets the requested blocks to 0 so they can be requested again, then hands the result and
     * the failure response to `onLoaded`.
     */
    override fun onFailure(response: ApiResult) {
        when (mode) {
            3 -> {
                val search = args as SearchTarget
                val results = container as SortedItemLoader
                results.markBlocks(search.blocks, 0)
                (callback as LoadCallback).onLoaded(results, response)
            }
            else -> {
                val search = args as SearchTarget
                val results = container as SortedItemsLoader
                results.markBlocks(search.blocks, 0)
                (callback as LoadCallback).onLoaded(results, response)
            }
        }
    }

    /**
     * A null response is logged and otherwise ignored, and then no blocks are marked and no
     * callback runs.
     */
    override fun onSuccess(response: Any?) {
        when (mode) {
            3 -> {
                val result = response as ArtistSearchResult?
                Log.v("SearchResultContainer", "SearchArtistResponse Success -> position:${(args as SearchTarget).start} count:${(args as SearchTarget).count}")
                if (result != null) {
                    val results = container as SortedItemLoader
                    val request = args as SearchTarget
                    val callback = callback as LoadCallback
                    // The state is captured before locking and passed to the callback with the
                    // page.
                    val currentState = state
                    synchronized(this) {
                        // The cache array always has the server's total count as its length. The
                        // first page allocates it; a page reporting a different total replaces it
                        // and clears the facets. For example, a cache of 50 and a `result.count`
                        // of 60 gives a new 60-slot array, which drops the earlier pages.
                        var buffer = results.cache as Array<Artist?>?
                        if (buffer == null) {
                            val size = result.count
                            buffer = arrayOfNulls(size)
                            results.setTotalCount(size)
                        } else if (buffer.size != result.count) {
                            Log.w("SearchResultContainer", "SearchArtistResponse Data Size Error -> resultSize:${result.count} containerSize:${buffer.size}")
                            val size = result.count
                            buffer = arrayOfNulls(size)
                            results.setTotalCount(size)
                            results.facets = null
                        }
                        // Items are written from `request.start`. Example: with start 40, 15 items
                        // and size 50, slots 40 to 49 are filled, offset reaches 50, steps back to
                        // 49 and the loop stops. Without overflow, offset ends one past the last
                        // slot written.
                        var offset = request.start
                        val data = result.contents
                        val iterator = data.iterator()
                        while (iterator.hasNext()) {
                            if (offset >= buffer.size) {
                                Log.w("SearchResultContainer", "SearchArtistResponse Position Over -> resultCount:${result.count} position:$offset")
                                offset--
                                break
                            }
                            buffer[offset] = iterator.next() as Artist?
                            offset += 1
                        }
                        // Blocks are marked 2 only after their slots are filled.
                        results.markBlocks(request.blocks, 2)
                        // A page with no facets keeps the stored ones, unless none are stored yet.
                        if (results.facets == null || result.facets.isNotEmpty())
                            results.facets = (result.facets as List<Facet>).toTypedArray()
                        // Stored back, so a reallocated array replaces the old one.
                        results.cache = buffer as Array<Any?>?
                        callback.onError(results, currentState, offset)
                    }
                }
            }
            else -> {
                // The same steps as the artist branch, with `Song` elements and a
                // `SortedItemsLoader` container.
                val result = response as SongSearchResult?
                Log.v("SearchResultContainer", "SearchSongResponse Success -> position:${(args as SearchTarget).start} count:${(args as SearchTarget).count}")
                if (result != null) {
                    val results = container as SortedItemsLoader
                    val request = args as SearchTarget
                    val callback = callback as LoadCallback
                    val currentState = state
                    // Locks this handler while the cache is read, resized and written.
                    synchronized(this) {
                        var buffer = results.cache as Array<Song?>?
                        if (buffer == null) {
                            val size = result.count
                            buffer = arrayOfNulls(size)
                            results.setTotalCount(size)
                        } else if (buffer.size != result.count) {
                            Log.w("SearchResultContainer", "SearchSongResponse Data Size Error -> resultSize:${result.count} containerSize:${buffer.size}")
                            val size = result.count
                            buffer = arrayOfNulls(size)
                            results.setTotalCount(size)
                            results.facets = null
                        }
                        var offset = request.start
                        val data = result.contents
                        val iterator = data.iterator()
                        while (iterator.hasNext()) {
                            if (offset >= buffer.size) {
                                Log.w("SearchResultContainer", "SearchSongResponse Position Over -> resultCount:${result.count} position:$offset")
                                offset--
                                break
                            }
                            buffer[offset] = iterator.next() as Song?
                            offset += 1
                        }
                        results.markBlocks(request.blocks, 2)
                        if (results.facets == null || result.facets.isNotEmpty())
                            results.facets = (result.facets as List<Facet>).toTypedArray()
                        results.cache = buffer as Array<Any?>?
                        callback.onError(results, currentState, offset)
                    }
                }
            }
        }
    }

    fun getState(): Int {
        // Uses the same lock as `updateState`, so it never reads a state halfway through an
        // update.
        synchronized(callback!!) {
            return state
        }
    }

    companion object {
        @JvmField
        var instance: SearchResultHandler? = null

        // Stores the new state and notifies the live listeners, dropping collected ones
        @JvmStatic
        fun updateState(results: SearchResultHandler, update: Int) {
            synchronized(results.callback!!) {
                // An unchanged value returns early, so listeners hear only real changes.
                if (results.state == update) return
                results.state = update
            }
            with(results) {
                val listeners = container as CopyOnWriteArrayList<WeakReference<StateListener>>
                // The copy-on-write list iterates over a snapshot, so removing cleared references
                // inside the loop is allowed.
                val iterator = listeners.iterator()
                while (iterator.hasNext()) {
                    val ref = iterator.next()
                    val callback = ref.get()
                    if (callback != null) {
                        callback.onStateChanged(update)
                    } else {
                        listeners.remove(ref)
                    }
                }
            }
        }

        /**
         * Synchronized, so only one instance and one receiver are created; contexts passed in
         * later calls are ignored.
         */
        @JvmStatic
        @Synchronized
        fun newInstance(apiContext: Context): SearchResultHandler {
            if (instance == null)
                instance = SearchResultHandler(apiContext)
            return instance!!
        }
    }

    /**
     * The state-only holder; `args`, `container` and `callback` stay null.
     */
    constructor(state: Int) {
        mode = 1
        this.state = state
    }

    /**
     * Mode 2 starts in state 1 and keeps the SSID and the `DispatchHelper`. System services come
     * from the application context, but the receiver is registered on the context passed in.
     */
    constructor(connectApi: Context, SSID: String, band: Int, previousState: DispatchHelper) {
        mode = 2
        state = 1
        container = SSID
        callback = previousState

        val apiContext = connectApi.applicationContext
        args = apiContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectManager = apiContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.wifi.STATE_CHANGE")

        val eventReceiver: BroadcastReceiver = WifiStateReceiver(this, band)
        // On API 33 and above the overload with an explicit export flag is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            connectApi.registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        else
            connectApi.registerReceiver(eventReceiver, intentFilter)
    }
}
