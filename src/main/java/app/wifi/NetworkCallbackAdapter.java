/*
 * Network callback shared by three owners: the kind fixed at construction picks the branch in each
 * callback and what target is cast to. Kind 0 treats target as a DispatchHolder whose first item
 * is a ConnectivityManager, and binds or unbinds the whole process to the network. Kind 1 treats
 * it as a NetworkStateTracker and recomputes its state. Kind 2 treats it as a VelreRaService and
 * records or clears its transfer manager's internet network.
 */
package app.wifi;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.media2.AndroidUtil;

import androidx.work.Logger;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;

import jp.co.renbezo.spnavi.architecture.data.repository.DispatchHolder;
import jp.co.renbezo.spnavi.velrera.VelreRaService;

import app.velrera.VelreRaSender;

/**
 * One callback class serves three owners, and kind decides how target is cast: 0 to
 * DispatchHolder, 1 to p3.e_2, and any other value to VelreRaService.
 */
public final class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {
    /**
     * Cast anew in each callback according to kind; a mismatched target fails with
     * ClassCastException only when a casting branch runs.
     */
    public final Object target;
    public final int kind;

    public NetworkCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

   @Override
   public void onAvailable(Network network) {
// Only kinds 0 and 2 react to a new network; kind 1 and any kind above 2 just call the superclass.
int callbackKind = this.kind;
if (callbackKind != 0) {
    if (callbackKind != 2) {
        super.onAvailable(network);
    } else {
        super.onAvailable(network);
        // Mobile Network available
        AndroidUtil.logVerbose("VelreRaService", "[Mobile NetworkCallback] onAvailable");
        VelreRaService velreRaService = (VelreRaService) this.target;
        // If the transfer manager does not exist yet, the new network is not recorded anywhere.
        if (velreRaService.transferManager != null) {
            AndroidUtil.logVerbose("VelreRaService", "[Mobile NetworkCallback] onAvailable setNetworkForInternet");
            velreRaService.transferManager.internetNetwork = network;
        }
    }
    return;
}
kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
super.onAvailable(network);
AndroidUtil.logVerbose("KaraokeNetworkManager", "Mobile Network onAvailable");
DispatchHolder dispatchHolder = (DispatchHolder) this.target;
// Binds only when the new network differs from the one the process is already bound to; with no
// binding getBoundNetworkForProcess gives null, so the first available network is bound.
if (!kotlin.jvm.internal.Intrinsics.areEqual(network, ((ConnectivityManager) dispatchHolder.first).getBoundNetworkForProcess())) {
    AndroidUtil.logInfo("KaraokeNetworkManager", "Default Network[Mobile Network]");
    ConnectivityManager connectivityManager = (ConnectivityManager) dispatchHolder.first;
    // Routes this process's network traffic through network until it is rebound or unbound in
    // onLost.
    connectivityManager.bindProcessToNetwork(network);
    connectivityManager.getNetworkInfo(network);
}
}

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        int callbackKind = this.kind;
        // Only kind 1 reacts to capability changes; every other kind just calls the superclass.
        if (callbackKind == 0) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        } else if (callbackKind != 1) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        } else {
            // A capability change and a loss both make kind 1 recompute through getInitialState() and
            // pass the result to setState().
            Logger.get().debug("NetworkStateTracker", "Network capabilities changed: " + networkCapabilities);
            NetworkStateTracker networkStateMonitor = (NetworkStateTracker) this.target;
            networkStateMonitor.setState(networkStateMonitor.getInitialState());
        }
    }

   @Override
   public final void onLost(Network network) {
int callbackKind = this.kind;
if (callbackKind != 0) {
    if (callbackKind != 1) {
        super.onLost(network);
        AndroidUtil.logVerbose("VelreRaService", "[Mobile NetworkCallback] onLost");
        VelreRaService velreRaService = (VelreRaService) this.target;
        VelreRaSender velreRaSender = velreRaService.transferManager;
        // Clears only when the lost network is the one recorded, so losing some other network
        // leaves the current internet network in place.
        if (velreRaSender != null && network.equals(velreRaSender.internetNetwork)) {
            AndroidUtil.logVerbose("VelreRaService", "[Mobile NetworkCallback] onLost 1");
            velreRaService.transferManager.internetNetwork = null;
        }
    } else {
        Logger.get().debug("NetworkStateTracker", "Network connection lost");
        NetworkStateTracker networkStateMonitor = (NetworkStateTracker) this.target;
        networkStateMonitor.setState(networkStateMonitor.getInitialState());
    }
    return;
}
// Kind 0 unbinds on any loss without comparing network to the bound one, returning the process to
// the system default network.
kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
super.onLost(network);
AndroidUtil.logVerbose("KaraokeNetworkManager", "onLost");
AndroidUtil.logInfo("KaraokeNetworkManager", "Default Network[null]");
((ConnectivityManager) ((DispatchHolder) this.target).first).bindProcessToNetwork(null);
}
}
