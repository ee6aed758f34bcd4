package connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.karaoke.ui.JoysoundWifiListener;
import app.wifi.KaraokeConnectionBinder;
import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity;

/**
 * Binding to KaraokeConnectionService2 for JoysoundWifiConnectActivity (kind 1). Once bound, the
 * activity gets the service; if the requested access point is already connected the result is
 * shown at once, otherwise the connection to it is started (band 3, "either band", starts with
 * band 1). Unbinding by the system drops the service reference.
 */
public final class ServiceConnector implements ServiceConnection {
    public final JoysoundWifiConnectActivity activity;
    public final int kind;

    public ServiceConnector(JoysoundWifiConnectActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (!(service instanceof KaraokeConnectionBinder)) {
            return;
        }
        activity.setConnectionService(((KaraokeConnectionBinder) service).service);
        if (activity.getApid() == null) {
            return;
        }
        int connectState = activity.resolveConnectState(activity.getBandType());
        if (connectState != 0) {
            activity.showConnectResult(connectState);
            return;
        }
        int band = activity.getBandType() == 3 ? 1 : activity.getBandType();
        JoysoundWifiConnectActivity.Companion.startWifiConnection(activity, band, new JoysoundWifiListener(activity));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.setConnectionService(null);
    }
}
