package app.wifistate;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import app.media2.AndroidUtil;

/**
 * The phone's Wi-Fi state as the karaoke network manager follows it: 1 disabled, 2 enabling,
 * 3 enabled, 4 disabling (state and wifiState hold the same value). While Wi-Fi is enabled the
 * Wi-Fi lock and the wake lock are held, so the connection to the machine's access point is kept
 * with the screen off; they are released when Wi-Fi goes down. The broadcast receiver (receiver,
 * registered on context) reports changes through updateWifiState, and listener is run after each
 * change so the manager can report its combined network state.
 */
public final class WifiStateManager {
    public Context context;
    public WifiManager wifiManager;
    public WifiManager.WifiLock wifiLock;
    public PowerManager.WakeLock wakeLock;
    public Object receiver;
    public Runnable listener;
    public int state = 1;
    public int wifiState = 1;

    public final void setState(int newState) {
        this.state = newState;
        this.wifiState = newState;
    }

    /** Takes a new Wi-Fi state from the receiver; a state equal to the current one changes nothing. */
    public final void updateWifiState(int newState) {
        if (newState == state) {
            return;
        }
        if (newState == 3) {
            if (wifiLock != null && !wifiLock.isHeld()) {
                AndroidUtil.logVerbose("KaraokeNetworkManager", "[WifiStateManager] Wi-Fi Lock");
                wifiLock.acquire();
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                AndroidUtil.logVerbose("KaraokeNetworkManager", "[WifiStateManager] Wake Lock");
                wakeLock.acquire();
            }
        } else if (newState == 1 || newState == 4) {
            if (wifiLock != null && wifiLock.isHeld()) {
                AndroidUtil.logVerbose("KaraokeNetworkManager", "[WifiStateManager] Wi-Fi Unlock");
                wifiLock.release();
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                AndroidUtil.logVerbose("KaraokeNetworkManager", "[WifiStateManager] Wake Unlock");
                wakeLock.release();
            }
        }
        setState(newState);
        if (listener != null) {
            listener.run();
        }
    }
}
