/*
 * Bridges Wi-Fi panel choices to JoysoundWifiConnectActivity: cancelling shows connect result 1,
 * and confirming disconnects and finishes the activity. FreeWifiConnectedDialog also reads its
 * activity field to finish it.
 */
package app.karaoke.ui;

import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity;

public final class JoysoundWifiListener implements WifiPanelListener {
    public final JoysoundWifiConnectActivity activity;

    public JoysoundWifiListener(JoysoundWifiConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.showConnectResult(1);
    }

    @Override
    public void onConfirm() {
        JoysoundWifiConnectActivity.Companion.disconnectAndFinish(activity);
    }
}
