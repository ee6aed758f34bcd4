/*
 * Runs one of several jobs picked by an integer mode, meant to run off the calling thread. Four
 * untyped slots (owner, payload, secondary, tertiary) carry the job's inputs. Each secondary
 * constructor fixes both the mode and which slot holds what, and run casts the slots back to the
 * types that mode expects, so a slot with the wrong type makes the matching cast throw. Modes 0 to
 * 3 and the thumbnail mode post tagged result Runnables to a Handler for the caller to consume.
 * Mode 4 launches a share intent, and modes 5 and 6 forward web bridge menu events to a listener.
 */
package app.tasks

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.util.Base64
import android.util.Size
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.parser.NaviApi
import app.bridge.ZenbelixScreenType
import app.bridge.WebBridge
import app.callback.TaskCallback
import app.control.ControlKeyParam
import app.dialog2.AppDialogFragment
import app.dispatch.ApiTask
import app.dispatch.SuccessTask
import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.architecture.data.network.LyricsApis
import jp.co.renbezo.spnavi.architecture.data.network.*
import jp.co.renbezo.spnavi.architecture.data.repository.CodeResult
import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder
import jp.co.renbezo.spnavi.architecture.data.repository.ImageFileWriter
import jp.co.renbezo.spnavi.architecture.data.repository.MachineDetail
import jp.co.renbezo.spnavi.architecture.data.repository.MachineType
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository
import jp.co.renbezo.spnavi.architecture.data.repository.VideoItem
import app.model.ApiResponse
import app.model.CommunicationSettings
import app.model.ApiErrorResult
import app.di.AppDependencies
import app.model.ResponseWrapper
import app.stamp.StampRepository
import trackers.MovieViewModel
import app.network.ApiClient
import app.api.PairingManager
import app.push.CallbackWrapper
import reservation.ReservationRepository
import app.di.ApiResult
import app.search.SearchService
import app.background.SessionStore
import thumbnail.ThumbnailLoader
import app.ui.BootstrapDnsResolver
import app.zenbelix.ZenbelixWebFragment
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Runs one of several background jobs, selected by [mode], and posts its result to a handler.
 */
class BackgroundTask : Runnable {

    /**
     * Which branch of run executes: 0 to 6 select specific jobs, and any other value, such as the
     * 7 set by the thumbnail constructor, falls through to the thumbnail branch.
     */
    val mode: Int
    /**
     * The four slots have no fixed meaning; their contents depend on mode, so each constructor and
     * its run branch must agree on the layout.
     */
    val owner: Any?
    val payload: Any?
    val secondary: Any?
    val tertiary: Any?

    constructor(
            owner: Any?,
            payload: Any?,
            secondary: Any?,
            tertiary: Any?,
            mode: Int
    ) {
        // The general constructor stores the slots as given and is the only way to build modes 2,
        // 3, 5 and 6, so callers must place values in the order run casts them.
        this.mode = mode
        this.owner = owner
        this.payload = payload
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Builds a mode 0 pairing job: the view model goes in owner, the Handler in secondary, the
     * callback in tertiary and the one-time password in payload.
     */
    constructor(
            owner: MovieViewModel,
            handler: Handler,
            callback: CallbackWrapper,
            pass: String
    ) {
        this.mode = 0
        this.owner = owner
        this.secondary = handler
        this.tertiary = callback
        this.payload = pass
    }

    /**
     * Builds a mode 1 job: the LiveData that receives the outcome is held in payload, the input
     * level in tertiary.
     */
    constructor(
            owner: NetworkRequester,
            type: InputLevel,
            handler: Handler,
            data: MutableLiveData<Any?>
    ) {
        this.mode = 1
        this.owner = owner
        this.tertiary = type
        this.secondary = handler
        this.payload = data
    }

    /**
     * Builds a mode 4 share job; the title sits in payload and the description in tertiary.
     */
    constructor(
            youtube: ZenbelixWebFragment,
            context: Context,
            uploadTitle: String,
            description: String
    ) {
        this.mode = 4
        this.owner = youtube
        this.secondary = context
        this.payload = uploadTitle
        this.tertiary = description
    }

    /**
     * Builds a thumbnail job; mode 7 has no case of its own in run and is served by the else
     * branch.
     */
    constructor(
            path: String,
            loader: ThumbnailLoader,
            item: VideoItem,
            holder: RecyclerView.ViewHolder
    ) {
        this.mode = 7
        this.owner = loader
        this.secondary = item
        this.tertiary = holder
        this.payload = path
    }

    override fun run() {

        // Slots are copied into locals once so each branch casts stable values.
        val tertiaryValue: Any? = tertiary
        val secondaryValue: Any? = secondary
        val ownerValue: Any? = owner
        val payloadValue: Any? = payload

        when (mode) {
            0 -> {

                val vm = ownerValue as MovieViewModel
                val callback = tertiaryValue as TaskCallback
                val handler = secondaryValue as Handler
                val pass = payloadValue as String

                // A machine already held by the session store short-circuits pairing and is
                // delivered straight to the callback without any network call.
                val session = vm.sessionStore as SessionStore
                val reuse = session.getMachineInfo()

                if (reuse != null) {
                    handler.post(SuccessTask(callback, reuse, 0))
                } else {
                    val user = (vm.naviSessionRepository as NaviSessionRepository).loadUserData()
                    val repo = session.dispatchHolder as DispatchHolder

                    // Guest pairing with the one-time password
                    val params = LinkedHashMap<String, String>()
                    params["api_ver"] = "1"
                    params["onetime_pass"] = pass
                    // A missing user sends mode 9 with only the API version and password; a loaded
                    // user sends mode 6 plus the user id and two Base64 fields.
                    if (user == null) {
                        params["mode"] = "9"
                    } else {
                        params["mode"] = "6"
                        val userId = user.naviId
                        params["userId"] = userId
                        val locale = Locale.US
                        // The id is upper-cased with Locale.US, so the result does not depend on
                        // the device language, then UTF-8 encoded without line breaks, e.g. "abc1"
                        // becomes "ABC1" and then "QUJDMQ==".
                        params["xing01"] = Base64.encodeToString(
                                userId.uppercase(locale).toByteArray(Charsets.UTF_8),
                                Base64.NO_WRAP
                        )
                        params["xing02"] = Base64.encodeToString(
                                user.loginData.name.uppercase(locale).toByteArray(Charsets.UTF_8),
                                Base64.NO_WRAP
                        )
                    }
                    val uri = Uri.withAppendedPath(repo.serverUrl(), "Navi/GuestPairing")
                    // Headers are built from the user's login data, or from null when no user is
                    // loaded.
                    val headers = repo.buildHeaders(user?.loginData)
                    val response = (repo.httpClient as StampRepository).sendRequest(
                            uri,
                            headers,
                            2,
                            params,
                            PairingResult::class.java
                    )
                    val httpStatus = response.httpStatus
                    val code = response.code

                    // The labelled run block lets each failure case return its own result object
                    // early, and res ends up holding exactly one outcome.
                    val res = run pairing@{
                        if (code == 0) {
                            // A successful transport with no parsed body is reported as code -4
                            // with the HTTP status and a NullPointerException.
                            val body = response.value as PairingResult?
                                    ?: return@pairing ApiResponse(-4, httpStatus, NullPointerException())
                            // Any result other than "0", including null, becomes an error with
                            // category 6; the numeric code is parsed when possible, so "12" gives
                            // 12 while "abc" or null leaves -1.
                            if (body.result != "0") {
                                var resultCode = -1
                                try {
                                    val result = body.result
                                    if (result != null) {
                                        resultCode = result.toInt()
                                    }
                                } catch (ignored: NumberFormatException) {
                                }
                                return@pairing ApiErrorResult(6, resultCode)
                            }
                            // A body that cannot be turned into machine info is reported as -4
                            // with a fixed status of 200.
                            val machine = SessionStore.toMachineInfo(body)
                                    ?: return@pairing ApiResponse(-4, 200, NullPointerException())
                            // The first group of machine types needs no extra step, the second
                            // requests a login ticket before being stored, and any other type,
                            // such as Xandr, ends as code -3 and is not stored.
                            when (machine.machineType) {
                                MachineType.None,
                                MachineType.Wave,
                                MachineType.Crosso,
                                MachineType.Ken,
                                MachineType.KenLite -> {
                                }
                                MachineType.Zeus,
                                MachineType.BM,
                                MachineType.Athena,
                                MachineType.Mars,
                                MachineType.Dipper ->
                                    repo.requestLoginTicket(machine, user, 1)
                                else -> return@pairing CodeResult(-3, null)
                            }
                            // The machine is stored and the pairing flag set only after all checks
                            // pass, so later runs reuse it through getMachineInfo.
                            session.storeMachine(machine)
                            PairingManager.Session.setPaired(true)
                            ApiResult(0, machine)
                        } else {
                            ApiResponse(code, httpStatus, response.error)
                        }
                    }

                    // 0x2 tags the pairing result for ResponseDispatcher; a reused machine instead goes to
                    // MachineCallbackTask.
                    handler.post(ResponseDispatcher(res, callback, 0x2))
                }

            }
            1 -> {

                val vm = ownerValue as NetworkRequester
                val handler = secondaryValue as Handler
                val type = tertiaryValue as InputLevel
                val data = payloadValue as MutableLiveData<Any?>

                // Without a paired machine nothing is sent and the LiveData receives error tag
                // 0x0.
                val reuse = vm.session.getMachineInfo()

                if (reuse != null) {
                    val machineType = reuse.machineType
                    val repo = vm.settingsRepository
                    val commander = vm.commandRepository

                    // Nine machine types share one request-key path; Xandr uses a separate HTTP
                    // endpoint, None posts error tag 0x1, and any other type posts nothing, so the
                    // LiveData is left unchanged.
                    when (machineType) {
                        MachineType.Wave,
                        MachineType.Crosso,
                        MachineType.Ken,
                        MachineType.KenLite,
                        MachineType.Zeus,
                        MachineType.BM,
                        MachineType.Athena,
                        MachineType.Mars,
                        MachineType.Dipper -> {

                            val user = repo.loadUserData()
                            // Sends request key "0F" with the input level's code as the "type"
                            // parameter, and the response goes to the LiveData under tag 0x5.
                            val get = commander.sendRequestKey(reuse, user, "0F",
                                    ControlKeyParam(
                                            "type",
                                            type.code
                                    )
                            )

                            handler.post(LiveDataPoster(data, get, 0x5))

                        }
                        MachineType.Xandr -> {

                            repo.loadUserData()
                            val level = type.level

                            // Only a MachineDetail carries the fqdn and session id the URL needs;
                            // a plain machine record yields CodeResult -3.
                            val god = when (machineType) {
                                MachineType.Xandr -> if (reuse is MachineDetail) {
                                    val forXandr = level.forXandr
                                    val naviApi = commander.urlFactory
                                    val fqdn = reuse.fqdn
                                    val sessionId = reuse.sid
                                    // The URL takes its scheme from the URL factory and uses the
                                    // machine's fqdn as the host, so the request goes to the
                                    // machine directly rather than to the shared server.
                                    val uri = Uri.Builder().scheme(naviApi.getScheme()).encodedAuthority(fqdn)
                                            .path("/navis/api/v1/request-keys/guide-melody").build()
                                    val params = LinkedHashMap<String, String>()
                                    // The level's Xandr value is sent as its decimal string form.
                                    params["value"] = forXandr.value.toString()
                                    val headers = NaviApi.sessionHeaders(sessionId)
                                    val response = (naviApi.target as StampRepository).sendRequest(uri, headers, 4, params, null)
                                    ResponseWrapper(response, 4)
                                } else {
                                    CodeResult(-3, null)
                                }
                                else -> CodeResult(-3, null)
                            }

                            // Both the wrapped response and the -3 fallback reach the LiveData
                            // under tag 0x6.
                            handler.post(LiveDataPoster(data, god, 0x6))

                        }
                        MachineType.None -> {
                            handler.post(DataErrorRunnable(data, 0x1))
                        }
                        else -> {
                        }
                    }

                } else {
                    handler.post(DataErrorRunnable(data, 0x0))
                }

            }
            2 -> {

                val vm = ownerValue as BootstrapDnsResolver
                val id = payloadValue as String
                val currentHandler = secondaryValue as Handler
                val callback = tertiaryValue as TaskCallback

                // Builds a fresh SearchService from the application's contents server for every
                // lyric lookup instead of reusing one.
                val service = SearchService(0, jp.co.renbezo.spnavi.util.SpnaviApplication.repositories.getContentsServer())
                val repo = service.holder as DispatchHolder
                // The song number is sent as "selSongNo" with kind "selSongNo", together with the
                // service's pre value as a string.
                val params = mapOf(
                        "kind" to "selSongNo",
                        "selSongNo" to id,
                        "pre" to service.pre.toString(),
                        "apiVer" to "1"
                )
                val config = repo.apiConfig as CommunicationSettings
                val uri = Uri.withAppendedPath(config.serverUrl, "Common/Lyric")
                val headers = LinkedHashMap<String, String>()
                val device = config.header
                // Device details from the communication settings are copied into request headers
                // one by one, so each header holds whatever value the settings hold.
                headers["X-JSP-APP-NAME"] = "YOUR_APP_ID"
                headers["X-UUID"] = device.uuid
                headers["X-OSName"] = "Android"
                headers["X-OSVer"] = device.osVersion
                headers["X-Device"] = device.device
                headers["X-Carrier"] = device.carrier
                val ids = (repo.httpClient as StampRepository).sendRequest(
                        uri,
                        headers,
                        2,
                        params,
                        LyricsApis.LyricInfo::class.java
                )

                // Tag 0x8 marks the lyric response for ResponseDispatcher.
                currentHandler.post(ResponseDispatcher(ids, callback, 0x8))

            }
            3 -> {

                val vm = ownerValue as ReservationRepository
                val bmp = payloadValue as Bitmap
                val currentHandler = secondaryValue as Handler
                val callback = tertiaryValue as TaskCallback

                // Saves the bitmap; a success code carries an Int in its value.
                val pos = (vm.imageWriter as ImageFileWriter).saveImage(bmp)
                // A non-zero save code posts tag 0x12; a success with a negative index posts tag
                // 0x11; a non-negative index goes to the callback with tag 0x3; a null value posts
                // nothing.
                if (pos.code == 0) {

                    val idx = pos.value as Int?
                    if (idx != null) {
                        if (idx < 0) {
                            currentHandler.post(ResponseDispatcher(callback, pos, 0x11))
                        } else {
                            currentHandler.post(SuccessTask(callback, idx, 0x3))
                        }
                    }

                } else {
                    currentHandler.post(ResponseDispatcher(callback, pos, 0x12))
                }

            }
            4 -> {

                val youtube = ownerValue as ZenbelixWebFragment
                val context = secondaryValue as Context
                val uploadTitle = payloadValue as String
                val description = tertiaryValue as String

                // The "Preparing" dialog is closed before the share starts, whether the launch
                // succeeds or fails.
                youtube.dismissDialog("Preparing")

                val shareIntent = Intent()
                shareIntent.action = "android.intent.action.SEND"
                // The intent is limited to a single package, so if that app is missing,
                // startActivity throws ActivityNotFoundException instead of showing a chooser.
                shareIntent.setPackage("com.google.android.youtube")
                shareIntent.type = "video/*"
                // Angle brackets become their full-width forms in both title and subject, e.g.
                // "a<b>" becomes "a＜b＞".
                val title = uploadTitle.replace("<", "＜").replace(">", "＞")

                shareIntent.putExtra("android.intent.extra.TITLE", title)
                shareIntent.putExtra(
                        "android.intent.extra.SUBJECT",
                        description.replace("<", "＜").replace(">", "＞")
                )

                val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("youtube_title", title)
                // The cleaned title is also placed on the clipboard, so the user can paste it even
                // if the receiving app ignores the title extra.
                manager.setPrimaryClip(clip)

                // The video is shared through a FileProvider URI built from the app's package name
                // plus ".fileprovider", pointing at a fixed temporary file under the app's files
                // directory.
                shareIntent.putExtra(
                        "android.intent.extra.STREAM",
                        FileProvider.getUriForFile(
                                youtube.requireContext(),
                                youtube.requireContext().packageName + ".fileprovider",
                                File(context.filesDir, "share_zenbelix_movie/tmp.mp4")
                        )
                )

                try {
                    youtube.startActivity(shareIntent)
                } catch (unused2: ActivityNotFoundException) {

                    // A launch failure shows an OK message dialog instead of crashing.
                    youtube.showDialog(
                            "",
                            AppDialogFragment.newMessageDialog(
                                    context.getString(R.string.zenbelix_movie_yt_upload),
                                    context.getString(R.string.zenbelix_movie_yt_upload_error_launch_failed_youtube_app),
                                    context.getString(R.string.ok)
                            )
                    )
                }


            }
            5 -> {

                val bridge = ownerValue as WebBridge

                // All three values may be null; they are passed through unchanged.
                val slc = payloadValue as String?
                val key = secondaryValue as String?
                val functionId = tertiaryValue as String?


                val song = bridge.webView
                val context = song.context
                // Without a context nothing happens, not even the listener call.
                if (context != null) {
                    // In debug mode the received values are shown in a short toast, each written
                    // inside brackets, with null printed as "null".
                    if (song.debug) {
                        val showMessage = StringBuilder()

                        showMessage.appendLine("showSongDetailScreen")
                        showMessage.append("slc[")
                        showMessage.append(slc)
                        showMessage.appendLine("]")
                        showMessage.append("key[")
                        showMessage.append(key)
                        showMessage.appendLine("]")
                        showMessage.append("functionId[")
                        showMessage.append(functionId)
                        showMessage.append("]")

                        Toast.makeText(context, showMessage.toString(), Toast.LENGTH_SHORT).show()
                    }

                    song.eventListener?.let {

                        // Unknown ids map to None
                        val function = ZenbelixScreenType.values().let {
                            var result: ZenbelixScreenType = ZenbelixScreenType.None
                            for (e in it) {
                                // The first screen type whose code equals the id wins, so an
                                // unknown id such as "x" yields None.
                                if (functionId == e.code) {
                                    result = e
                                    break
                                }
                            }
                            result
                        }

                        // When no listener is registered the event is dropped silently.
                        it.onSelectMenu(song, slc, key, function)
                    }


                }

            }
            6 -> {

                val vm = ownerValue as WebBridge

                // Unlike mode 5, the screen type arrives already resolved and must not be null.
                val functionId = tertiaryValue as ZenbelixScreenType

                val song = vm.webView

                val context = song.context

                val artistId = payloadValue as String?

                val artistName = secondaryValue as String?

                if (context != null) {
                    // The debug toast prints the screen type's code rather than its name.
                    if (song.debug) {
                        val builder = StringBuilder()
                        builder.append("showSongListScreen\n")
                        builder.append("artistId[")
                        builder.append(artistId)
                        builder.append("]\n")
                        builder.append("artistName[")
                        builder.append(artistName)
                        builder.append("]\n")

                        builder.append("functionId[")
                        builder.append(functionId.code)
                        builder.append("]")

                        Toast.makeText(context, builder.toString(), Toast.LENGTH_SHORT).show()

                    }

                    // The event reaches the listener only when one is set.
                    song.eventListener?.let {
                        it.onOpenMenu(song, artistId, artistName, functionId)

                    }


                }

            }
            else -> {

                // Handles mode 7 and any other mode not matched above, casting the slots as the
                // thumbnail constructor laid them out.
                val path = payloadValue as String

                val loader = ownerValue as ThumbnailLoader

                val item = secondaryValue as VideoItem

                val holder = tertiaryValue as RecyclerView.ViewHolder

                var bitmap: Bitmap? = null

                try {
                    // Asks the platform for a video thumbnail of about 256 by 256 pixels straight
                    // from the file.
                    bitmap = ThumbnailUtils
                            .createVideoThumbnail(
                                    File(path),
                                    Size(
                                            0x100,
                                            0x100
                                    ), null
                            )
                } catch (ignored: IOException) {

                    // Falls back to the media store thumbnail
                    try {
                        // The thumbnail is looked up by the item's
                        // media id.
                        bitmap = MediaStore.Video.Thumbnails
                                .getThumbnail(
                                        loader.context.contentResolver,
                                        item.id,
                                        MediaStore.Video.Thumbnails.MINI_KIND,
                                        null
                                )
                    } catch (ignoredAgain: IOException) {
                    }

                }

                // The result is posted with tag 0x17 even when both lookups failed, in which case
                // the bitmap is null, so the receiving task must handle a missing image.
                loader.handler.post(
                        ApiTask(
                                holder,
                                path,
                                bitmap,
                                0x17
                        )
                )

            }
        }


    }
}
