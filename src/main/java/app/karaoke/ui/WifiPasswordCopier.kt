/*
 * Handles the choice made in an AppDialogFragment on the Wi-Fi connect screen: choice 1 copies a
 * password to the clipboard and opens the system Wi-Fi panel, and any other choice calls
 * callback.onConfirm.
 */
package app.karaoke.ui

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import android.provider.Settings
import app.dialog2.AppDialogFragment
import app.dialog2.ChoiceListener
import app.wifi.WifiPasswordStore
import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity

class WifiPasswordCopier (
    val activity: JoysoundWifiConnectActivity,
    val password: String,
    val callback: WifiPanelListener
) : ChoiceListener {

    override fun onResult(fragment: AppDialogFragment, which: Int) {
        if (which == 1) {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Remember the current clip before it is overwritten
            activity.clipData = clipboard.primaryClip
            // The copied text is the result of WifiPasswordStore.lookupPassword(password).
            val clip = ClipData.newPlainText("Wi-Fiパスワード", WifiPasswordStore.lookupPassword(password))
            val description = clip.description
            val bundle = PersistableBundle()
            // Flag the clip as sensitive on API 33+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
            }
            // The extras are attached before setPrimaryClip so the flag travels with the clip;
            // below API 33 the bundle stays empty.
            description.extras = bundle
            clipboard.setPrimaryClip(clip)
            // Request code 1 identifies this panel's result in the activity's onActivityResult.
            activity.startActivityForResult(Intent(Settings.Panel.ACTION_WIFI), 1)
        } else {
            callback.onConfirm()
        }
    }
}
