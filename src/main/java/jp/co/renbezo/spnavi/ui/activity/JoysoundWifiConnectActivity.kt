/*
 * Runs only when the device has Wi-Fi and airplane mode is off. It reads the APID, BAND_TYPE and
 * EXTRA_IP_ADDRESS extras, listens for the karaoke network's connected and disconnected local
 * broadcasts, and binds KaraokeConnectionService2. On every resume it asks the service for each
 * band's status through resolveConnectState. Once a band is connected, showConnectResult either
 * shows a success dialog or finishes with RESULT_OK. All dialogs go through showDialog and
 * dismissDialog, which act at once while resumed and otherwise queue the work in pendingDialogs
 * and tagsToDismiss for onResume to apply. Request code 1 comes back through onActivityResult,
 * which puts clipData on the clipboard and finishes.
 */
package jp.co.renbezo.spnavi.ui.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import androidx.fragment.app.DialogFragment
import app.api.PlaybackState
import app.dialog.MultiEventReceiver
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import connection.ServiceConnector
import app.dialog2.AppDialogFragment
import app.dispatch.DispatchTask
import app.dispatch.InvalidStateException
import jp.co.renbezo.spnavi.R
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2
import app.karaoke.ui.FreeWifiConnectedDialog
import app.karaoke.ui.JoysoundWifiListener
import app.karaoke.ui.ModeTable
import app.karaoke.ui.WifiPanelListener
import app.karaoke.ui.WifiPasswordCopier
import app.support.LoaderHelper
import app.parser.ApiUtils
import app.media2.AndroidUtil
import app.wifi.WifiPasswordStore

class JoysoundWifiConnectActivity : AppCompatActivity() {
    /**
     * Required: a null APID finishes onCreate at once, and while it is null onResume skips the
     * connection check.
     */
    var apid: String? = null
    var ipAddress: String? = null
    /**
     * Holds 3 until onCreate overwrites it with ApiUtils.wifiBandFromName of the BAND_TYPE extra;
     * onResume passes it to resolveConnectState.
     */
    var bandType = 3
    val handler = Handler()
    var connectionReceiver: MultiEventReceiver? = null
    var pendingAction: Runnable? = null
    /**
     * Put on the clipboard when request code 1 returns, then reset to null so it is used only
     * once.
     */
    var clipData: ClipData? = null
    /**
     * The result of bindService; onDestroy unbinds only when it is true.
     */
    var isBound = false
    var connectionService: KaraokeConnectionService2? = null
    val serviceConnection = ServiceConnector(this, 1)
    /**
     * True between onResume and onPause; it decides whether showDialog and dismissDialog act now
     * or queue their work.
     */
    var isScreenResumed = false
    /**
     * Keyed by tag, so queuing a second dialog under the same tag replaces the first;
     * LinkedHashMap keeps the order in which dialogs are shown on resume.
     */
    val pendingDialogs = LinkedHashMap<String, DialogFragment>()
    val tagsToDismiss = ArrayList<String>()
    val activeDialogs = LinkedHashMap<String, DialogFragment>()

    // Returns 1 or 2 for the band found connected, 0 when none is.
    fun resolveConnectState(bandType: Int): Int {
        // A status of 0, including a null service, maps to -1; any other status looks up
        // ModeTable.modes at kindOf(status), and only a value of 1 counts as connected.
        var connectedBand = 0
        val noMode = -1
        when (LoaderHelper.kindOf(bandType)) {
            0 -> {
                val service = this.connectionService
                val status = service?.getStatusCode(1) ?: 0
                connectedBand = if ((if (status != 0) ModeTable.modes[LoaderHelper.kindOf(status)] else noMode) != 1) 0 else 1
            }
            1 -> {
                val service = this.connectionService
                val status = service?.getStatusCode(2) ?: 0
                connectedBand = if ((if (status != 0) ModeTable.modes[LoaderHelper.kindOf(status)] else noMode) == 1) 2 else 0
            }
            // Band 1 is checked first. If it is connected the result is 1 and band 2 is never
            // queried; otherwise the result is 2 only if band 2 is connected, else 0.
            2 -> {
                val service = this.connectionService
                val status = service?.getStatusCode(1) ?: 0
                if ((if (status != 0) ModeTable.modes[LoaderHelper.kindOf(status)] else noMode) != 1) {
                    val band2Service = this.connectionService
                    val band2Status = band2Service?.getStatusCode(2) ?: 0
                    if ((if (band2Status != 0) ModeTable.modes[LoaderHelper.kindOf(band2Status)] else noMode) == 1) {
                        connectedBand = 2
                    }
                } else {
                    connectedBand = 1
                }
            }
            else -> throw InvalidStateException()
        }
        return connectedBand
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 1) {
            // Any request code other than 1 falls through to super.
            val service = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = this.clipData
            if (clipData != null) {
                try {
                    service.setPrimaryClip(clipData)
                } catch (e: Exception) {
                    // If setting the clip throws, the clipboard is cleared rather than left
                    // holding older content.
                    service.clearPrimaryClip()
                }

            } else {
                service.clearPrimaryClip()
            }
            this.clipData = null
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The result stays RESULT_CANCELED unless showConnectResult sets RESULT_OK, so every early
        // finish below reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI)) {
            // Reads the system setting with a default of 0; a value of 1 means airplane mode and
            // leads to finish().
            if (1 != Settings.System.getInt(contentResolver, "airplane_mode_on", 0)) {
                this.apid = intent.getStringExtra("APID")
                if (this.apid == null) {
                    AndroidUtil.logWarning("JoysoundWifiActivity", "onCreate [apid null]")
                    finish()
                    return
                }
                // BAND_TYPE must be present: the !! throws NullPointerException when the extra is
                // missing.
                val bandTypeName = intent.getStringExtra("BAND_TYPE")!!
                this.bandType = ApiUtils.wifiBandFromName(bandTypeName)
                this.ipAddress = intent.getStringExtra("EXTRA_IP_ADDRESS")
                // The guard keeps the receiver from being registered twice; onDestroy unregisters
                // it.
                if (this.connectionReceiver == null) {
                    val multiEventReceiver = MultiEventReceiver(this, 7)
                    val intentFilter = IntentFilter()
                    intentFilter.addAction("KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION")
                    intentFilter.addAction("KaraokeConnectionService.action.KARAOKE_NETWORK_DISCONNECTED_ACTION")
                    LocalBroadcastManager.getInstance(applicationContext).registerReceiver(multiEventReceiver, intentFilter)
                    this.connectionReceiver = multiEventReceiver
                }
                // Flag 1 is Context.BIND_AUTO_CREATE. The method returns without finishing, so the
                // activity stays open to wait for the connection.
                this.isBound = bindService(KaraokeConnectionService2.createStartIntent(applicationContext, true), this.serviceConnection, 1)
                return
            } else {
                AndroidUtil.logInfo("JoysoundWifiActivity", "onCreate [airplane mode]")
            }
        } else {
            AndroidUtil.logInfo("JoysoundWifiActivity", "onCreate [no wifi]")
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this.connectionReceiver != null) {
            // Clears the service reference only after unbinding, so later code cannot use a
            // service that is no longer bound.
            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(this.connectionReceiver!!)
        }
        this.connectionReceiver = null
        if (this.isBound) {
            unbindService(this.serviceConnection)
            this.connectionService = null
            this.isBound = false
        }
    }

    override fun onPause() {
        super.onPause()
        this.isScreenResumed = false
    }

    override fun onResume() {
        super.onResume()
        this.isScreenResumed = true
        // Apply the dialog changes that were requested while paused.
        if (this.tagsToDismiss.isNotEmpty()) {
            for (tag in this.tagsToDismiss) {
                val dialogFragment = this.activeDialogs.remove(tag)
                dialogFragment?.dismissAllowingStateLoss()
            }
            this.tagsToDismiss.clear()
        }
        if (this.isScreenResumed) {
            for ((key, value) in this.pendingDialogs) {
                value.show(supportFragmentManager, key)
                this.activeDialogs[key] = value
            }
            this.pendingDialogs.clear()
        }
        // Runs on every resume, so returning from the system Wi-Fi panel picks up a connection
        // made there.
        if (this.apid != null) {
            val connectState = resolveConnectState(this.bandType)
            if (connectState != 0) {
                showConnectResult(connectState)
            }
        }
    }

    fun showConnectResult(connectedBand: Int) {
        var joysoundWifiConnectActivity = this
        var wifiKey: String?
        when (LoaderHelper.kindOf(connectedBand)) {
            // kindOf(connectedBand) 0 looks up the key for band 1, 1 looks up band 2, and 2 leaves
            // it null, which skips the dialog.
            0 -> wifiKey = WifiPasswordStore.findKeyByInitial(1, joysoundWifiConnectActivity.apid)
            1 -> wifiKey = WifiPasswordStore.findKeyByInitial(2, joysoundWifiConnectActivity.apid)
            2 -> wifiKey = null
            else -> throw InvalidStateException()
        }
        // Any earlier failure dialog is removed before the result is shown.
        joysoundWifiConnectActivity.dismissDialog("ConnectFailed")
        // A null or empty key skips the dialog and finishes with RESULT_OK at once.
        if (wifiKey != null) {
            if (wifiKey != "") {
                // The preference defaults to true. When it is false no dialog is built and the
                // activity finishes with RESULT_OK.
                val showsConnectedDlg = applicationContext.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).getBoolean("PREF_SHOW_FREE_WIFI_CONNECTED_DIALOG", true)
                var connectedDialog = if (showsConnectedDlg) FreeWifiConnectedDialog() else null
                val it = connectedDialog
                if (it != null) {
                    val bundle = Bundle()
                    // The key is passed to the dialog as DIALOG_SSID. The dialog cannot be
                    // cancelled, so it closes only through its listener.
                    bundle.putString("DIALOG_SSID", wifiKey)
                    it.arguments = bundle
                    it.isCancelable = false
                }
                if (connectedDialog == null) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    return
                }
                connectedDialog.wifiListener = JoysoundWifiListener(joysoundWifiConnectActivity)
                joysoundWifiConnectActivity.showDialog("Success", connectedDialog)
                return
            }
        }
        setResult(Activity.RESULT_OK)
        finish()
    }

    // While paused, the tag is kept and the dialog is dismissed on resume.
    fun dismissDialog(tag: String) {
        // Removing the tag from the queue first means a dialog that was queued but never shown is
        // simply dropped.
        this.pendingDialogs.remove(tag)
        if (this.isScreenResumed) {
            val dialogFragment = this.activeDialogs.remove(tag)
            dialogFragment?.dismissAllowingStateLoss()
            return
        }
        this.tagsToDismiss.add(tag)
    }

    // While paused, the dialog is queued and shown on resume.
    fun showDialog(tag: String, dialogFragment: DialogFragment) {
        if (this.isScreenResumed) {
            // The dialog is recorded under its tag so dismissDialog can find it later.
            this.activeDialogs[tag] = dialogFragment
            dialogFragment.show(supportFragmentManager, tag)
            return
        }
        this.pendingDialogs[tag] = dialogFragment
    }

    companion object {

        fun startWifiConnection(activity: JoysoundWifiConnectActivity, band: Int, internetListener: WifiPanelListener) {
            // Locks on the activity, so two calls cannot interleave their connect requests and
            // dialog setup.
            synchronized(activity) {
                var service = activity.connectionService
                if (service != null) {
                    activity.applicationContext
                    WifiPasswordStore.primaryPasswords
                    // Connects only when the service is bound; the dialog below is shown either
                    // way.
                    service.connectNetwork(activity.apid, activity.ipAddress, band, PlaybackState.instance.active)
                }
                // The key for this band and APID is filled into the dialog text and also handed to
                // WifiPasswordCopier.
                val findKeyByInitial = WifiPasswordStore.findKeyByInitial(band,
                        activity.apid)
                val newMessageDialog = AppDialogFragment.newMessageDialog(activity.getString(R.string.dialog_title_free_wifi), activity.getString(R.string.dialog_text_show_wifi_connect_panel, findKeyByInitial), activity.getString(R.string.cancel), activity.getString(R.string.dialog_button_show_connect_panel))
                newMessageDialog.callback = WifiPasswordCopier(activity, findKeyByInitial, internetListener)
                // Shown under the tag ConnectingWifi, and queued if the activity is paused.
                activity.showDialog("ConnectingWifi", newMessageDialog)
                activity.pendingAction = DispatchTask(activity, internetListener, 10)
            }
        }

        fun disconnectAndFinish(activity: JoysoundWifiConnectActivity) {
            val service = activity.connectionService
            // With no bound service nothing is disconnected, but the activity still finishes.
            service?.disconnectNetwork()
            // Disconnecting always reports RESULT_CANCELED.
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}
