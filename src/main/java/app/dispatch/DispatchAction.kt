package app.dispatch

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import api.CallResult

import backend.AccountManager

import app.bridge.ZenbelixScreenType
import app.bridge.WebBridge

import app.callback.TaskCallback

import app.solreza.JsBridge
import app.solreza.SolrezaListener

import app.dialog2.AppDialogFragment

import entity.Credentials
import entity.TweetInfo

import app.ui.AccountSettingsFragment
import app.ui.SongDetailFragment

import java.util.Arrays

import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.ext_apps.twitter.TwitterOAuthActivity
import jp.co.renbezo.spnavi.qr_reader.QRReaderActivity
import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity
import jp.co.renbezo.spnavi.util.SpnaviApplication

import kotlin.jvm.internal.Ref

// (library internal, not in the build) import app.network.p1
// (library internal, not in the build) import app.network.q1_2

import screen.ScreenTypes

import twitter4j.Twitter
import twitter4j.TwitterException
import twitter4j.v2

import app.zenbelix.ZenbelixWebFragment

import app.media2.AndroidUtil

import app.karaoke.ui.WifiPanelListener

/**
 * Runs one of many unrelated actions chosen by kind. The meaning of target and payload depends on
 * kind, and each branch casts them to the types it expects, so a mismatched pair throws
 * ClassCastException when run.
 */
class DispatchAction : Runnable {

//region fields

    @JvmField
    val target: Any?

    @JvmField
    val payload: Any?

    // Selects which action run() performs.
    @JvmField
    val kind: Int

//endregion

//region constructor

    constructor(target: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /* (library internal, not in the build): a media3 frame processor's error callback.
    /**
     * This form always selects kind 26, which hands the exception to target's k through s0.a1_2.a.
     */
    constructor(target: z0.c0_2?, payload: Exception?, time: Long) {
        kind = 26
        this.target = target
        this.payload = payload
    }
    */

//endregion

//region Runnable

    override fun run() {
        when (kind) {
            /* (library internal, not in the build): media3 ExoPlayer playback-info and message delivery (0, 1), the back
               dispatcher's invoker (2, activity 1.6+), a DRM session registry (3).
            0 -> {
                val holder = target as c0_2
                val payload = payload as e0_2

                // The update is applied only once the pending count reaches 0, so several batches
                // collapse into one F call.
                holder.I -= payload.b
                val count = holder.I

                // J and K keep the latest flagged value across batches until the count drains.
                if (payload.e) {
                    holder.J = payload.c
                    holder.K = true
                }

                if (count == 0) {
                    val source = payload.f as b1_2
                    val timeline = source.a
                    if (!holder.a0.a.q() && timeline.q()) {
                        holder.b0 = -1
                        holder.c0 = 0L
                    }

                    if (!timeline.q()) {
                        val list = Arrays.asList(*(timeline as g1_2).h)
                        v0.j_2.k(list.size == holder.u.size)
                        // Elements are written into holder.u by position, so u must hold at least
                        // as many entries as the list.
                        for (i in list.indices) {
                            (holder.u[i] as b0_2).b = list[i]
                        }
                    }

                    val timeDiffUs: Long
                    val hadSeek: Boolean

                    // A seek is reported only when some batch set K and the source position or
                    // period differs from a0.
                    if (holder.K) {
                        hadSeek = source.b != holder.a0.b || source.d != holder.a0.s
                        if (hadSeek) {
                            if (!timeline.q() && !source.b.b()) {
                                val positionUs = source.d
                                val periodUid = source.b.a
                                val window = holder.t
                                timeline.h(periodUid, window)
                                // The window value is added to the position, e.g. 5_000_000 plus
                                // 2_000_000 gives 7_000_000.
                                timeDiffUs = positionUs + window.e
                            } else {
                                timeDiffUs = source.d
                            }
                        } else {
                            // Both no-seek paths pass the same value, Long.MIN_VALUE + 1.
                            timeDiffUs = -9223372036854775807L
                        }
                    } else {
                        hadSeek = false
                        timeDiffUs = -9223372036854775807L
                    }

                    // K is cleared before F so the next drained batch starts without a stale seek
                    // flag.
                    holder.K = false
                    holder.F(source, 1, hadSeek, holder.J, timeDiffUs)
                }
            }

            1 -> {
                val entry = payload as e1_2
                try {
                    // The empty synchronized block acquires and releases entry's monitor before
                    // delivery, ordering this thread after writes made under that lock.
                    synchronized(entry) {}
                    try {
                        entry.a.a(entry.d, entry.e)
                    } finally {
                        // Runs even when delivery throws, so entry is always marked before the
                        // error propagates.
                        entry.b(true)
                    }
                } catch (error: l_2) {
                    v0.j_2.A("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", error)
                    throw RuntimeException(error)
                }
            }

            2 -> {
                val controller = target as androidx.activity.q_2
                val callback = payload as androidx.activity.f0_2
                androidx.activity.q_2.`_access$addObserverForBackInvoker`(controller, callback)
            }

            3 -> {
                val holder = target as c1.f_2
                val registry = holder.k
                // Skipped when registry.p is 0 or holder.j is already set; registry.t must be
                // non-null here or !! throws.
                if (registry.p != 0 && !holder.j) {
                    val loop = registry.t!!
                    val event = payload as s0.m_2
                    holder.i = registry.f(loop, holder.h, event, false)
                    registry.n.add(holder)
                }
            }
            */

            4 -> {
                val jsBridge = target as JsBridge
                val innerWebView = jsBridge.webView
                val context = innerWebView.context
                // With no context, nothing happens, not even the debug toast.
                if (context != null) {
                    val desc = payload as String

                    if (innerWebView.debug) {
                        val message = StringBuilder()
                            .append("startQRCodeReader")
                            .append("\ndescription[")
                            .append(desc)
                            .append(']')
                            .toString()
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    }

                    val listener = innerWebView.eventListener
                    if (listener != null) {
                        val parentId = 2
                        // The event listener SolrezaFragment sets is a SolrezaListener (its page
                        // listener is the OwnerHolder).
                        val callback = (listener as SolrezaListener).fragment
                        val intent = Intent(
                            innerWebView.context,
                            QRReaderActivity::class.java
                        )

                        intent.putExtra("PARAM_DESCRIPTION", desc)
                        // Request code 2 is what the owner sees in onActivityResult for the scan
                        // result.
                        callback.startActivityForResult(intent, parentId)
                    }
                }
                return
            }

            /* (library internal, not in the build): media3 listener set and player release waits.
            5 -> {
                val entry = target as v0.e_2
                val event = payload as e1.g0_2
                entry.accept(event)
            }

            6 -> {
                val holder = target as e1.q0_2
                val waiter = payload as i1.d0_2
                holder.z(waiter)
            }
            */

            7 -> {
                val activity = target as TwitterOAuthActivity
                val uri0 = payload as String
                val application = activity.application
                if (application is SpnaviApplication) {
                    val repos = SpnaviApplication.repositories
                    if (repos != null) {
                        val accountSource = repos.twitterSource
                        val accountManager = accountSource.delegate as AccountManager

                        // Only this case-sensitive scheme and prefix is handled; any other URI
                        // yields code -99 with no error.
                        val callResult = if (uri0.startsWith("sample-twitter://oauth", false)) {
                            run oauth@{
                                val uri = Uri.parse(uri0)
                                try {
                                    // Only the presence of oauth_token is checked; its value isn't
                                    // read here.
                                    if (uri.getQueryParameter("oauth_token") == null) {
                                        return@oauth CallResult(-99, 2, NullPointerException(), null)
                                    }
                                } catch (e: RuntimeException) {
                                    return@oauth CallResult(-99, 2, e, null)
                                }
                                val oVerifier = try {
                                    uri.getQueryParameter("oauth_verifier")
                                        ?: return@oauth CallResult(-99, 2, NullPointerException(), null)
                                } catch (e: RuntimeException) {
                                    return@oauth CallResult(-99, 2, e, null)
                                }
                                val twitter = accountManager.delegate as Twitter
                                val oAccessToken = try {
                                    twitter.getOAuthAccessToken(oVerifier)
                                } catch (e: TwitterException) {
                                    e.printStackTrace()
                                    // Status mapping: -1 stays -1, 401 becomes -2, 429 becomes -3,
                                    // anything else -99.
                                    return@oauth when (e.statusCode) {
                                        -1 -> CallResult(-1, 2, e, null)
                                        401 -> CallResult(-2, 2, e, null)
                                        429 -> CallResult(-3, 2, e, null)
                                        else -> CallResult(-99, 2, e, null)
                                    }
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                    return@oauth CallResult(-2, 2, e, null)
                                }
                                // apply() writes asynchronously, so the token and secret may not
                                // be on disk yet when onAuthorized runs.
                                val store = accountSource.first
                                (store.prefs as SharedPreferences).edit()
                                    .putString("TwitterAccessToken10a", oAccessToken.token).apply()
                                (store.prefs as SharedPreferences).edit()
                                    .putString("TwitterAccessTokenSecret10a", oAccessToken.tokenSecret).apply()
                                CallResult(0, 5, null, Credentials(oAccessToken.token, oAccessToken.tokenSecret))
                            }
                        } else {
                            CallResult(-99, 6, null, null)
                        }
                        // Only a successful exchange notifies the source; failures are dropped
                        // without a message.
                        if (callResult.code == 0) {
                            accountSource.onAuthorized()
                        }
                    }
                }
                // Posted on every path, including when the application or repositories are
                // unavailable.
                Handler(Looper.getMainLooper()).post { activity.finish() }
            }

            /* (library internal, not in the build): a media3 transformer's asset loader and audio pipeline.
            8 -> {
                val slot = target as a6.w_2
                val api = payload as p2.j1_2
                val task = s_2(slot, api)
                val root = slot.j_3 as v0.o_2
                root.c(-1, task)
                root.b()
            }

            9 -> {
                val task = target as p1
                val loader = payload as j5.j0_2
                val result = loader.i()

                val store = task.d
                val name0 = store.j_3 as String?
                val name1 = store.k as String?

                val submit = task.e.h as p2.k1_2
                submit.s.a.e(result)

                val config = submit.s
                // Stored names replace config values only when present; null leaves the existing
                // value.
                if (name0 != null) {
                    config.g = name0
                }
                if (name1 != null) {
                    config.n = name1
                }

                // t is cleared before the state dispatch below, whichever branch runs.
                submit.t = null

                when (submit.x) {
                    1 -> {
                        submit.x = 2
                        val audioMgr = submit.v!!
                        f8.j_2.a(audioMgr, true, false)
                        submit.u.b()
                        throw NullPointerException()
                    }

                    2 -> {
                        submit.u = null
                        submit.x = 3
                        throw NullPointerException()
                    }

                    3 -> {
                        submit.x = 4
                        throw NullPointerException()
                    }

                    5 -> {
                        p2.k1_2.c(submit)
                    }

                    6 -> {
                        submit.y = null
                        // State 6 clears y and sets p to 1 before the same b call the default path
                        // makes.
                        config.p = 1
                        p2.k1_2.b(submit)
                    }

                    else -> {
                        p2.k1_2.b(submit)
                    }
                }
                return
            }
            */

            10 -> {
                val activity = target as JoysoundWifiConnectActivity
                val panel = payload as WifiPanelListener

                // The connecting dialog is dismissed before the panel hears about the cancel.
                activity.dismissDialog("ConnectingWifi")
                panel.onCancel()
                return
            }

            /* (library internal, not in the build): a typeface callback of a text helper.
            11 -> {
                val cli = target as f8.h_2
                val type0 = payload as Typeface
                cli.l(type0)
                return
            }
            */

            12 -> {
                val server = target as AccountSettingsFragment
                val intent = payload as Intent
                server.startActivity(intent)
                return
            }

            13 -> {
                val sf = target as SongDetailFragment

                val pdk = sf.account
                val token = payload as String

                val auth = pdk.delegate as AccountManager
                (try {
                    val iBot7Base = auth.delegate as Twitter

                    CallResult(
                        0, 5, null,
                        iBot7Base.v2.createTweet(text = token).run {
                            TweetInfo(id, text)
                        }
                    )
                } catch (e: TwitterException) {
                    e.printStackTrace()
                    // Same status mapping as the OAuth exchange.
                    when (e.statusCode) {
                        -1 -> CallResult(-1, 2, e, null)
                        401 -> CallResult(-2, 2, e, null)
                        429 -> CallResult(-3, 2, e, null)
                        else -> CallResult(-99, 2, e, null)
                    }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    CallResult(-2, 2, e, null)
                }).let {
                    // The created tweet is discarded; a failure is only logged, and only when it
                    // carries an exception.
                    if (it.code != 0) {
                        val cause = it.error
                        if (cause != null) {
                            AndroidUtil.logWarning("SongDetailFragment", "twitter err: ${it.code}:${cause.message}")
                        }
                    }
                }
            }

            14 -> {
                val server = target as SongDetailFragment
                val intent = payload as Intent
                server.startActivity(intent)
                return
            }

            /* (library internal, not in the build): a media3 listener event.
            15 -> {
                val valueOf = target as v0.q_2
                val seq = payload as g1.f_2
                seq.a(valueOf.e())
                return
            }
            */

            16 -> {
                val ids = target as Array<Int?>
                val callback = payload as TaskCallback
                // Copies into a fresh array so the callback never holds ids itself; an empty ids
                // gives an empty array.
                val integers = arrayOfNulls<Int>(ids.size)
                for ((index, value) in ids.withIndex()) {
                    integers[index] = value
                }
                callback.onSuccess(integers)
                return
            }

            17 -> {
                val token = target as TaskCallback
                val ticket = payload as Ref.ObjectRef<*>
                // element is passed as is and may be null.
                token.onSuccess(ticket.element)
                return
            }

            18 -> {
                val fragment = target as ZenbelixWebFragment
                val context = payload as Context
                // The "Preparing" dialog is dismissed first so the error message isn't shown
                // beneath it.
                fragment.dismissDialog("Preparing")
                val newDialog = AppDialogFragment.newMessageDialog(
                    context.getString(R.string.zenbelix_movie_yt_upload),
                    context.getString(R.string.zenbelix_movie_yt_upload_error_file_create_failed),
                    context.getString(R.string.ok))
                fragment.showDialog("", newDialog)
                return
            }

            19 -> {
                val bridge = target as WebBridge
                val functionIds = payload as Array<ZenbelixScreenType>

                val innerWebView = bridge.webView
                val context = innerWebView.context
                if (context != null) {
                    if (innerWebView.debug) {
                        val functionIdsJoin = StringBuilder()
                        for (functionId in functionIds) {
                            // The separator goes only between entries, e.g. codes X and Y give "X,
                            // Y"; an empty array prints "functionIds[]".
                            if (functionIdsJoin.isEmpty()) {
                                functionIdsJoin.append(functionId.code)
                            } else {
                                functionIdsJoin.append(", ")
                                functionIdsJoin.append(functionId.code)
                            }
                        }

                        val message = StringBuilder()
                            .append("requestBadgeCount")
                            .append("\nfunctionIds[")
                            .append(functionIdsJoin)
                            .append(']')
                            .toString()
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                    val listener = innerWebView.eventListener
                    if (listener != null) {
                        listener.onUpdateMenus(innerWebView, functionIds)
                    }
                }
                return
            }

            20 -> {
                val bridge = target as WebBridge

                val innerWebView = bridge.webView

                val context = innerWebView.context
                if (context != null) {
                    val id = payload as String
                    if (innerWebView.debug) {
                        Toast.makeText(context, "notifyScreenTransition\nscreen[${id}]", Toast.LENGTH_SHORT).show()
                    }
                    val listener = innerWebView.eventListener
                    if (listener != null) {
                        // Screen 17 is used when no screen matches the id.
                        var screen = 17
                        // The first matching value wins; later matches are ignored.
                        for (value in 1..17) {
                            if (id == ScreenTypes.idOf(value)) {
                                screen = value
                                break
                            }
                        }
                        listener.onSetStatus(innerWebView, screen)
                    }
                }
                return
            }

            /* (library internal, not in the build): media3 transformer and frame processor errors (21 to 29).
            21 -> {
                val i = target as z0.a_2
                val obj10 = payload as Exception
                // Kinds 21 to 27 all pass the error through s0.a1_2.a before reporting it.
                i.d.a(s0.a1_2.a(obj10))
                return
            }
            22 -> {
                val seq = target as z0.w_2
                val obj6 = payload as InterruptedException

                seq.f.a(s0.a1_2.a(obj6))
                return
            }
            23 -> {
                val scheduler = target as z0.w_2
                val payload = payload as a2.p_2

                val i = payload.i
                scheduler.f.b()
                return
            }
            24 -> {
                val callback = target as z0.c0_2
                val update = payload as v0.s_2
                val i7 = update.a
                val obj7 = update.b

                callback.k.i(i7, obj7)
                return
            }
            25 -> {
                val i = target as z0.c0_2
                val obj3 = payload as InterruptedException
                i.k.a(s0.a1_2.a(obj3))
                return
            }
            26 -> {
                val i = target as z0.c0_2
                val obj9 = payload as Exception
                i.k.a(s0.a1_2.a(obj9))

                return
            }
            27 -> {
                val server = target as z0.c0_2
                val throwable = payload as v0.i_2

                server.k.a(s0.a1_2.a(throwable))
                return
            }
            28 -> {
                val server = target as q1_2
                val obj = payload as InterruptedException
                val error = s0.a1_2.a(obj)
                // The 5001 code and message are the same for interrupts and for the other
                // exceptions handled below.
                server.e.b.accept(p2.k0_2(5001, "Video frame processing error", error))
                return
            }
            else -> {
                val server = target as q1_2
                val obj = payload as Exception
                // Reuses the exception when it already has the processing error type.
                val error = if (obj is s0.a1_2) obj else s0.a1_2.a(obj)
                server.e.b.accept(p2.k0_2(5001, "Video frame processing error", error))
                return
            }
            */
        }
    }

//endregion
}
