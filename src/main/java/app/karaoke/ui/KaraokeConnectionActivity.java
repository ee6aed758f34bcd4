/*
 * Base activity that tracks whether the karaoke network service reports a connection. onCreate
 * registers a local broadcast receiver and binds KaraokeConnectionService2 through a kind-0
 * KaraokeServiceConnection. Once bound, the service status is pushed into handleKaraokeConnected
 * or handleKaraokeDisconnected, which post a ConnectionNotifier to call the subclass hooks and the
 * registered listeners. showWifiConnectPanel starts a connection attempt and offers to copy the
 * network key to the clipboard, and onActivityResult puts the previous clipboard back afterwards.
 * onDestroy unregisters the receiver, asks the service to disconnect unless the player is active,
 * and unbinds.
 */
package app.karaoke.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.api.PlaybackState;
import app.dialog.MultiEventReceiver;
import app.dialog2.AppDialogFragment;
import app.dialog2.ConnectionDialogListener;
import app.dialog2.NetworkDialogFragment;
import app.dialog2.ChoiceListener;
import app.wifi.WifiPasswordStore;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;
import jp.co.renbezo.spnavi.velrera.ui.VelreRaActivity;

public abstract class KaraokeConnectionActivity extends BaseFunctionActivity implements ChoiceListener, ConnectionDialogListener {
    /**
     * True only while bindService has succeeded and the service has not disconnected; onDestroy
     * unbinds only when it is set.
     */
    public boolean bound;
    /**
     * Clipboard content from before the key was copied; null means the clipboard had no primary
     * clip.
     */
    public ClipData savedClip;
    public KaraokeConnectionService2 karaokeService = null;
    public final ArrayList<ActivityUpdateListener> listeners = new ArrayList<>();
    /**
     * Edge flag: set on a connect event and cleared on a disconnect, so a repeated event of the
     * same kind posts no second notifier.
     */
    public boolean reloading = false;
    public MultiEventReceiver receiver = null;
    public NetworkDialogFragment wifiDialog = null;
    public final KaraokeServiceConnection serviceConnection = new KaraokeServiceConnection(this, 0);

    public abstract void onKaraokeLost();

    public abstract void onKaraokeReady();

    @Override
    public final void onCancelRequested() {
    }

    public static void handleKaraokeConnected(KaraokeConnectionActivity activity) {
        Log.v("KNConnectionActivity", "EventReceive [KARAOKE_NETWORK_CONNECTED_ACTION]");
        // Both handlers lock the activity so the dialog and reloading checks and updates happen as
        // one step.
        synchronized (activity) {
            // A pending connect dialog is reported to the navigator handler with message 6 and the
            // same tag that showWifiConnectPanel used to show it.
            if (activity.wifiDialog != null) {
                Handler handler = activity.navigator;
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 6;
                    Bundle data = new Bundle();
                    data.putString("SCREEN_TAG", "ConnectKaraokeNetwork");
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
                activity.wifiDialog = null;
            }
            // Example: connected, connected, disconnected posts one ready notifier and then one
            // lost notifier.
            if (!activity.reloading) {
                activity.reloading = true;
                new Handler(Looper.myLooper()).post(new ConnectionNotifier(activity, 0));
            }
        }
    }

    public static void handleKaraokeDisconnected(KaraokeConnectionActivity activity) {
        Log.v("KNConnectionActivity", "EventReceive [KARAOKE_NETWORK_DISCONNECTED_ACTION]");
        synchronized (activity) {
            if (activity.reloading) {
                activity.reloading = false;
                new Handler(Looper.myLooper()).post(new ConnectionNotifier(activity, 1));
            }
        }
    }

    public void showWifiConnectPanel() {
        PlaybackState player = PlaybackState.instance;
        String password = WifiPasswordStore.findKeyByInitial(1, player.getTag());
        // With no key for the current tag, nothing is shown and no connection is started.
        if (password == null) {
            return;
        }
        wifiDialog = NetworkDialogFragment.newInstance(password);
        wifiDialog.show(getSupportFragmentManager(), "ConnectKaraokeNetwork");
        // The connection request starts alongside the dialogs, using the player's tag, commander
        // IP address and active state.
        startService(KaraokeConnectionService2.createConnectIntent(getApplicationContext(), player.getTag(), player.getCommanderIpAddress(), player.active));
        AppDialogFragment dialog = AppDialogFragment.newMessageDialog(getString(R.string.dialog_title_video_transfer_show_wifi_connect_panel), getString(R.string.dialog_text_video_transfer_show_wifi_connect_panel, new Object[]{password}), getString(R.string.cancel), getString(R.string.dialog_button_video_transfer_show_connect_panel));
        // This requires the activity to be a VelreRaActivity, because the cast throws
        // otherwise.
        dialog.callback = new ClipboardWifiAction(0, password, (VelreRaActivity) this);
        dialog.show(getSupportFragmentManager(), "wifi_panel");
    }

    public void stopKaraokeService() {
        PlaybackState player = PlaybackState.instance;
        // While the player is active, the service is left running.
        if (player.active) {
            return;
        }
        Context context = getApplicationContext();
        Intent stopIntent = new Intent(context, KaraokeConnectionService2.class);
        stopIntent.setAction("KaraokeConnectionService.action.KN_DISCONNECT");
        startService(stopIntent);
    }

    public boolean isKaraokeConnected() {
        KaraokeConnectionService2 service = karaokeService;
        if (service == null) {
            return false;
        }
        // False while unbound; true only for status code 5, the same value
        // KaraokeServiceConnection treats as connected.
        return service.getStatusCode(0) == 5;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one ClipboardWifiAction uses for the Wi-Fi panel opened from this
        // activity.
        if (requestCode == 1) {
            // restore the clipboard content saved before the Wi-Fi panel was opened
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (savedClip == null) {
                cm.clearPrimaryClip();
            } else {
                cm.setPrimaryClip(savedClip);
            }
            // Cleared so a later result cannot restore the same clip twice.
            savedClip = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered only once, even if onCreate runs with the receiver already set.
        if (this.receiver == null) {
            this.receiver = new MultiEventReceiver(this, 8);
            IntentFilter filter = new IntentFilter();
            filter.addAction("KaraokeConnectionService.action.KARAOKE_NETWORK_CONNECTED_ACTION");
            filter.addAction("KaraokeConnectionService.action.KARAOKE_NETWORK_DISCONNECTED_ACTION");
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.receiver, filter);
        }
        Intent service = KaraokeConnectionService2.createStateIntent(getApplicationContext());
        this.bound = bindService(service, this.serviceConnection, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.receiver != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        stopKaraokeService();
        if (this.bound) {
            unbindService(this.serviceConnection);
            this.bound = false;
            this.karaokeService = null;
        }
    }

    @Override
    public final void onWifiSettingRequested() {
        Intent i = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
        startActivity(i);
    }
}
