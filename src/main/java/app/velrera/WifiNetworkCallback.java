/*
 * Records which Wi-Fi network the service's transfer manager should use. A newly available network
 * becomes the commander network and, when useInternet is set, also the network for proxied URL
 * downloads. On loss, each field is cleared only if it still holds the lost network, so losing an
 * older network never erases a newer one. Nothing is stored while the service has no transfer
 * manager.
 */
package app.velrera;

import android.net.ConnectivityManager;
import android.net.Network;

import jp.co.renbezo.spnavi.velrera.VelreRaService;

import app.media2.AndroidUtil;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {

    // VelreRaService
    public final VelreRaService service;
    // Wi-Fiでインターネットにつなぐかどうか
    public final boolean useInternet;

    public WifiNetworkCallback(VelreRaService service, boolean useInternet) {
        this.service = service;
        this.useInternet = useInternet;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        AndroidUtil.logVerbose("VelreRaService", "[Wi-Fi NetworkCallback] onAvailable");
        VelreRaService service = this.service;
        // Each callback overwrites the stored network, so the most recently available one wins.
        if (service.transferManager != null) {
            AndroidUtil.logVerbose("VelreRaService", "[Wi-Fi NetworkCallback] onAvailable setNetworkForCommander");
            service.transferManager.commanderNetwork = network;
            if (useInternet) {
                AndroidUtil.logVerbose("VelreRaService", "[Wi-Fi NetworkCallback] onAvailable setNetworkForInternet");
                service.transferManager.internetNetwork = network;
            }
        }
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
        AndroidUtil.logVerbose("VelreRaService", "[Wi-Fi NetworkCallback] onLost");
        VelreRaService service = this.service;
        VelreRaSender transferManager = service.transferManager;
        if (transferManager != null) {
            if (network.equals(transferManager.commanderNetwork)) {
                AndroidUtil.logVerbose("VelreRaService", "[Wi-Fi NetworkCallback] onLost 1");
                service.transferManager.commanderNetwork = null;
            }
            // With useInternet false the internet network is never cleared here, just as
            // onAvailable never sets it in that case.
            if (useInternet && network.equals(transferManager.internetNetwork)) {
                AndroidUtil.logVerbose("VelreRaService", "[Wi-Fi NetworkCallback] onLost 2");
                transferManager.internetNetwork = null;
            }
        }
    }
}
