package app.network;

import android.os.Handler;

/**
 * Receives airplane-mode and connectivity changes through its handler: message 10 (arg1 = 1 when
 * airplane mode turned on) and message 9 (obj = the active NetworkInfo or null).
 */
public class NetworkStateListener {
    public final Handler handler;

    public NetworkStateListener(Handler handler) {
        this.handler = handler;
    }
}
