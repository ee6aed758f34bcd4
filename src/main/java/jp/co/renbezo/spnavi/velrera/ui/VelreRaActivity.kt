/*
 * Hosts the video transfer screens and adds a Wi-Fi/LTE icon to the title bar, refreshing it on
 * resume and whenever the karaoke link is gained or lost. createFragment chooses the preview
 * fragment when a share intent carries a video URI, and the main fragment otherwise. startTransfer
 * records the transfer type, a fresh log id and the source, then starts VelreRaService with
 * ACTION_START_VIDEO_TRANSFER; stopTransfer sends ACTION_STOP_VIDEO_TRANSFER. reportTransferInfo
 * gathers Wi-Fi, pairing and media details for AppLogger.logMovieErrorEvent. Dialog results send
 * the user to the preview, to the top screen, or close the activity.
 */
package jp.co.renbezo.spnavi.velrera.ui

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import app.api.AppMode
import app.api.ModeListener
import app.api.PairingManager
import app.api.PlaybackState
import app.api.RoomManager
import app.dialog.MultiEventReceiver
import app.dialog2.AppDialogFragment
import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.velrera.VelreRaService
import app.karaoke.ui.KaraokeConnectionActivity
import app.support.LoaderHelper
import app.stamp.AppLogger
import app.ui.VelreRaMainFragment
import app.velrera.ConnectionState
import app.ui.BaseFragment
import app.ui.VelreRaPreviewFragment
import app.media2.AndroidUtil
import java.nio.ByteBuffer
import java.util.Locale

/**
 * カラオケ動画転送のActivity.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class VelreRaActivity : KaraokeConnectionActivity(), ModeListener {

    /** 画面に表示するWiFi/LTEアイコン. */
    var wifiIcon: ImageView? = null
    /** 画面に表示するWiFi/LTEアイコンのコンテナ. */
    var titleBar2: View? = null

    /** 転送中のコンテンツ種別. */
    var transferType = 0
    var sourceName: String? = null
    /**
     * Set only for camera transfers and null otherwise; reportTransferInfo logs it only for camera
     * transfers.
     */
    var videoUri: String? = null
    /** 転送元ファイルパス. */
    var videoPath: String? = null
    /**
     * Sent to the log as its decimal string; 0 unless set elsewhere.
     */
    var quality = 0

    /** アプリ/カラオケセットの接続状態. */
    var state = ConnectionState.Init

    /**
     * The screens (VideoPreviewFragment) that follow the transfer: they register in onCreate and
     * leave in onDestroy; app.dialog.MultiEventReceiver hands them the machine's state, karaoke,
     * pause, seek and volume notices.
     */
    @JvmField val stateListeners = ArrayList<Any>()
    @JvmField val karaokeStateListeners = ArrayList<Any>()
    @JvmField val pauseStateListeners = ArrayList<Any>()
    @JvmField val seekStateListeners = ArrayList<Any>()
    @JvmField val volumeStateListeners = ArrayList<Any>()

    /**
     * stopTransfer unregisters it and sets it to null, so a second stop does not unregister it
     * again.
     */
    @JvmField var transferReceiver: MultiEventReceiver? = null

    /** The usage-log id of the current transfer (AppLogger.logMovieControl's transId), new for each transfer. */
    @JvmField var mLogLineCode: String? = null

    val errorMessageTypes: ArrayList<Any> = ArrayList()
    val nextMessageTypes: ArrayList<Any> = ArrayList()
    val finishTexts: ArrayList<Any> = ArrayList()
    val finishDestinations: ArrayList<Any> = ArrayList()
    val finishReasons: ArrayList<Any> = ArrayList()

    /**
     * 起動時の処理を行います.
     * タイトルバーにWi-Fi/LTEアイコンを追加します.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val inflater = LayoutInflater.from(applicationContext)

        // Add wifi icon
        var container: View? = null
        // Inflated with no parent, so the bar is attached only through setRightViews. It is kept
        // in titleBar2 so the override can append it after other views.
        val view = inflater.inflate(R.layout.layout_titlebar_wifi, null, false)
        if (null != view) {
            this.wifiIcon = view.findViewById(R.id.icon_wifi)
            container = view
        }
        this.titleBar2 = container
        // Calls super directly, because the override would append titleBar2 a second time after
        // container.
        super.setRightViews(container)
    }

    override fun onResume() {
        super.onResume()

        // アイコン表示更新
        updateWifiIcon()
    }

    override fun onResult(dialog: AppDialogFragment, resultCode: Int) {
        // The result code is ignored; only the dialog tag chooses the action, and any other tag
        // does nothing.
        if ("DIALOG_TAG_ERROR_GOTO_PREVIEW" == dialog.tag) {
            navigateTo("VideoPreview")
        } else if ("DIALOG_TAG_ERROR_GOTO_MENU" == dialog.tag) {
            navigateTo("jp.co.renbezo.spnavi.ui.TopFragment")
        } else if ("close" == dialog.tag) {
            finish()
        }
    }

    override fun onKaraokeReady() {
        updateWifiIcon()
    }

    override fun onKaraokeLost() {
        updateWifiIcon()
    }

    override fun onModeChanged(instance: RoomManager, mode: AppMode) {
        // do nothing
    }


    /**
     * 接続/転送情報を報告する.
     * @param what    エラー番号
     */
    fun reportTransferInfo(what: Int, extra: String) {
        var localMode = ""
        var bssId = ""
        var ipAddress = ""
        var movieInfo = ""

        // localMode and ipAddress stay empty strings when there is no SSID.
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val ssid = wifiInfo?.ssid
        if (null != ssid && !TextUtils.isEmpty(ssid)) {
            // Android reports the SSID in quotes. A 14-character SSID is a quote, "000", one
            // character, the fixed suffix and a closing quote, and substring(4, 5) picks out that
            // one character. Any other SSID gives "99".
            localMode = if (ssid.length == 14 && ssid.startsWith("\"000") && ssid.endsWith("JOYSOUND\"")) {
                ssid.substring(4, 5)
            } else {
                "99"
            }

            val dhcpInfo = wifiManager.dhcpInfo
            // A gateway of 0 leaves ipAddress empty.
            if (null != dhcpInfo && dhcpInfo.gateway != 0) {
                // The gateway int holds the first octet in its lowest byte. ByteBuffer writes
                // big-endian, so reading indices 3 down to 0 prints the lowest byte first:
                // 0x0101A8C0 becomes 192.168.1.1.
                ipAddress = String.format(Locale.US, "%d.%d.%d.%d",
                        ByteBuffer.allocate(4).putInt(dhcpInfo.gateway).array()[3].toInt() and 0xff,
                        ByteBuffer.allocate(4).putInt(dhcpInfo.gateway).array()[2].toInt() and 0xff,
                        ByteBuffer.allocate(4).putInt(dhcpInfo.gateway).array()[1].toInt() and 0xff,
                        ByteBuffer.allocate(4).putInt(dhcpInfo.gateway).array()[0].toInt() and 0xff)
            }
        }

        var roomId = ""
        var gtmh = ""
        var sip = ""
        // Room id, bureau number and set IP are logged only while paired; otherwise they are empty
        // strings.
        if (PairingManager.Session.isPaired) {
            val activeState = PlaybackState.instance
            roomId = activeState.roomId
            gtmh = activeState.openBureauNo
            sip = activeState.ipAddress
        }

        // Camera transfers log videoUri and leave movieInfo empty.
        if (VIDEO_TRANSFER_TYPE_CAMERA == transferType) {
            val context = applicationContext
            val whatText = Integer.valueOf(what).toString()
            AppLogger.logMovieErrorEvent(context, extra, LoaderHelper.kindOf(transferType), whatText, videoUri, movieInfo, quality.toString(), localMode, ipAddress, roomId, gtmh, sip)

        } else if (0 != transferType) {
            // 動画ファイルのメタデータを報告に含める
            val retriever = MediaMetadataRetriever()
            // videoPath is parsed as a URI. If setDataSource throws IllegalArgumentException,
            // movieInfo stays empty; metadata keys with no value print as "null" through %s.
            try {
                retriever.setDataSource(baseContext, Uri.parse(videoPath))
                movieInfo = String.format(Locale.US, "mime:%s width:%s height:%s rotate:%s %sbps %sms %stracks",
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION),
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE),
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION),
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS))
            } catch (_: IllegalArgumentException) {
            } finally {
                // The retriever is released in finally, so every path frees it.
                retriever.release()
            }

            val context = applicationContext
            val whatText = Integer.valueOf(what).toString()
            // File transfers log an empty URI. A transferType of 0 logs nothing at all.
            AppLogger.logMovieErrorEvent(context, extra, LoaderHelper.kindOf(transferType), whatText, "", movieInfo, quality.toString(), localMode, ipAddress, roomId, gtmh, sip)
        }
    }

    fun updateWifiIcon() {
        if (isKaraokeConnected) {
            // Needs wifiIcon to have been set in onCreate, or the !! throws.
            this.wifiIcon!!.visibility = View.VISIBLE
            // While the playback state is active the icon is icon_wifi, otherwise icon_wifi_lte.
            if (PlaybackState.instance.active) {
                this.wifiIcon!!.setImageResource(R.drawable.icon_wifi)
            } else {
                this.wifiIcon!!.setImageResource(R.drawable.icon_wifi_lte)
            }
        } else {
            this.wifiIcon!!.visibility = View.GONE
        }
    }

    override fun setRightViews(vararg interestingViews: View?) {
        if (null == interestingViews) {
            super.setRightViews(this.titleBar2)
        } else {
            // titleBar2 always goes last: two views become a three-element array with the title
            // bar at index 2.
            val newArray = arrayOfNulls<View>(interestingViews.size + 1)
            for (i in interestingViews.indices) {
                newArray[i] = interestingViews[i]
            }
            newArray[interestingViews.size] = this.titleBar2
            super.setRightViews(*newArray)
        }
    }

    override fun createFragment(intent: Intent): BaseFragment {
        AndroidUtil.logVerbose(TAG, "Intent Action: " + intent.action)
        val action = intent.action
        var videoUri: Uri? = null
        if (Intent.ACTION_SEND == action) {
            // EXTRA_STREAM is used when it is a Uri; otherwise EXTRA_TEXT, if present, is parsed
            // as one.
            val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM)
            if (uri is Uri) {
                videoUri = uri
            }
            if (null == videoUri) {
                videoUri = intent.getStringExtra(Intent.EXTRA_TEXT)?.let { Uri.parse(it) }
            }
            AndroidUtil.logVerbose(TAG, "ACTION_SEND: uri = $videoUri")
        } else if (Intent.ACTION_SEND_MULTIPLE == action) {
            // A missing stream list throws; an empty list leaves videoUri null and opens the main
            // fragment.
            val uris = intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM) ?: throw IllegalArgumentException()

            // 最後の要素が Uri でなければ Uri なしとする
            for (uri in uris) {
                AndroidUtil.logVerbose(TAG, "ACTION_SEND_MULTIPLE: uri = $uri")
                if (uri is Uri) {
                    videoUri = uri
                } else {
                    videoUri = null
                }
            }
        }

        val fragment: BaseFragment
        if (null != videoUri) {
            fragment = VelreRaPreviewFragment()
            val arg = Bundle()
            // The preview receives the URI as a string and is told the video was not recorded.
            arg.putString("INTENT_KEY_VIDEO_URI", videoUri.toString())
            arg.putBoolean("INTENT_KEY_VIDEO_RECORD", false)
            fragment.arguments = arg
        } else {
            fragment = VelreRaMainFragment()
        }
        return fragment
    }

    /**
     * 開始処理を行います.
     * VelreRaServiceに転送開始を要求します.
     *
     * @param type     転送するメディアファイルの種類
     * @param path     ファイルパス
     * @param videoUri ソースとなるビデオファイルのURI
     */
    fun startTransfer(type: Int, path: String?, videoUri: String?): Boolean {
        // カラオケセットとの接続を確認する.
        var result = false
        // When not connected, a toast is shown, false is returned and no field changes.
        if (isKaraokeConnected) {
            // 転送タイプを保存する.
            this.transferType = type
            // A new id for each transfer, so log lines from separate transfers can be told apart.
            this.mLogLineCode = java.util.UUID.randomUUID().toString()

            if (type == VIDEO_TRANSFER_TYPE_CAMERA) {
                this.videoUri = videoUri
                this.videoPath = null
            } else {
                this.videoUri = null
                // Only one of videoUri and videoPath is set at a time, which tells
                // reportTransferInfo which source to describe.
                this.videoPath = path
            }

            val flags = VelreRaService.DEFAULT_VALUE
            val intent = Intent(this, VelreRaService::class.java)
            intent.action = "ACTION_START_VIDEO_TRANSFER"
            // The service receives only the action and path; the type and URI stay in this
            // activity.
            intent.putExtra("EXTRA_VIDEO_PATH", path)
            startForegroundService(intent)

            result = true
        } else {
            // エラートーストを表示する.
            Toast.makeText(applicationContext, "カラオケネットワーク未接続", Toast.LENGTH_SHORT).show()
        }
        return result
    }

    /**
     * 終了処理を行います.
     * VelreRaServiceに転送停止を要求します.
     */
    fun stopTransfer() {
        // When not connected the call does nothing, and transferReceiver is left as it is.
        if (isKaraokeConnected) {
            // ネットワークレシーバーをクリアする
            val receiver: MultiEventReceiver? = transferReceiver
            if (receiver != null) {
                unregisterReceiver(receiver)
                transferReceiver = null
            }

            // 転送サービスを停止する.
            val flags = VelreRaService.DEFAULT_VALUE
            val intent = Intent(this, VelreRaService::class.java)
            intent.action = "ACTION_STOP_VIDEO_TRANSFER"
            startForegroundService(intent)
        }
    }

    /** The preview screens' name for stopTransfer. */
    fun stopTransferService() = stopTransfer()

    /** Hides the overlay layer of this screen (the preview's confirmation). */
    fun hideOverlay() {
        // overlayLayout comes from the superclass; when it is null nothing happens.
        overlayLayout?.let {
            it.removeAllViews()
            it.visibility = View.GONE
        }
    }

    companion object {
        /** ログ用タグ. */
        private const val TAG = "VelreRaActivity"

        /**
         * Compared with transferType; 0 means no transfer has been started, and any other value is
         * treated as a file transfer.
         */
        const val VIDEO_TRANSFER_TYPE_CAMERA = 1
    }
}
