/*
 * Turns Wi-Fi network state broadcasts into a numeric connection state, stores it on the shared
 * SearchResultHandler, and posts or cancels a task on the campaign display. The handler supplies
 * the WifiManager in args and, through its callback's target, the KaraokeNetworkManager that is
 * told to report. Mode 1 expects the 5 GHz band and mode 2 the 2.4 GHz band: state 2 or 4 means
 * connecting or connected on 5 GHz, 3 or 5 the same on 2.4 GHz, and 1 everything else.
 */
package app.wifi;

import app.api.ClipGuideAdapter;
import app.dispatch.InvalidStateException;
import app.dispatch2.DispatchHelper;
import app.media2.AndroidUtil;
import app.search.SearchResultHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;


import app.campaign.CampaignDisplay;

public final class WifiStateReceiver extends BroadcastReceiver {
    /**
     * Must be 1 or 2 whenever a connecting or connected broadcast arrives with connection info;
     * other values throw InvalidStateException.
     */
    public final int mode;
    public final SearchResultHandler networkManager;

    public WifiStateReceiver(SearchResultHandler searchResultHandler, int mode) {
        this.networkManager = searchResultHandler;
        this.mode = mode;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        String action = intent != null ? intent.getAction() : null;
        if (kotlin.jvm.internal.Intrinsics.areEqual("android.net.wifi.STATE_CHANGE", action)) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
            AndroidUtil.logVerbose("KaraokeNetworkManager", "NETWORK_STATE_CHANGED_ACTION " + networkInfo);
            // Broadcasts without network info, or for
            // other network types, leave the state untouched.
            if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                return;
            }
            SearchResultHandler searchResultHandler = this.networkManager;
            // DHCP addresses are only logged as raw hex ints and play no part in the state
            // computation.
            DhcpInfo dhcpInfo = ((WifiManager) searchResultHandler.args).getDhcpInfo();
            AndroidUtil.logVerbose("KaraokeNetworkManager", "DHCP IP[" + Integer.toHexString(dhcpInfo.ipAddress) + "] GATEWAY[" + Integer.toHexString(dhcpInfo.gateway) + "] NETMASK[" + Integer.toHexString(dhcpInfo.netmask) + "] SERVER[" + Integer.toHexString(dhcpInfo.serverAddress) + "]");
            WifiInfo connectionInfo = ((WifiManager) searchResultHandler.args).getConnectionInfo();
            AndroidUtil.logVerbose("KaraokeNetworkManager", "Wi-Fi ConnectionInfo " + connectionInfo);
            // Default state 1 covers missing connection info, states other than connecting or
            // connected, and a band that does not match mode.
            int state = 1;
            if (connectionInfo == null) {
                AndroidUtil.logWarning("KaraokeNetworkManager", "Wi-Fi ConnectionInfo == null");
            } else {
                AndroidUtil.logVerbose("KaraokeNetworkManager", "WIFI FREQUENCY[" + connectionInfo.getFrequency() + "]");
                NetworkInfo.State networkState = networkInfo.getState();
                // A null state maps to -1, and states other than CONNECTING or CONNECTED map to 0;
                // both leave state at 1.
                int stateCase = networkState == null ? -1 : NetworkStateSwitchMap.states[networkState.ordinal()];
                if (stateCase != 1) {
                    if (stateCase == 2) {
                        int modeIndex = (this.mode - 1);
                        if (modeIndex != 0) {
                            if (modeIndex != 1) {
                                throw new InvalidStateException();
                            }
                            int frequency = connectionInfo.getFrequency();
                            // Example: mode 2, CONNECTED at 2437 MHz lies in [2412, 2485) and
                            // gives state 5; at 5200 MHz state stays 1.
                            if (2412 <= frequency && frequency < 2485) {
                                state = 5;
                            }
                        } else {
                            int frequency2 = connectionInfo.getFrequency();
                            // Covers 5180 to 5700 MHz inclusive; mode 1, CONNECTED at 5200 MHz
                            // gives state 4.
                            if (5180 <= frequency2 && frequency2 < 5701) {
                                state = 4;
                            }
                        }
                    }
                } else {
                    // CONNECTING mirrors the connected branch with lower values: 2 on 5 GHz for
                    // mode 1, 3 on 2.4 GHz for mode 2.
                    int modeIndex = (this.mode - 1);
                    if (modeIndex != 0) {
                        if (modeIndex != 1) {
                            throw new InvalidStateException();
                        }
                        int frequency3 = connectionInfo.getFrequency();
                        if (2412 <= frequency3 && frequency3 < 2485) {
                            state = 3;
                        }
                    } else {
                        int frequency4 = connectionInfo.getFrequency();
                        if (5180 <= frequency4 && frequency4 < 5701) {
                            state = 2;
                        }
                    }
                }
            }
            // Stored before notifying, so anything reading it during reportState sees the new
            // value.
            searchResultHandler.state = state;
            DispatchHelper dispatchHelper = (DispatchHelper) searchResultHandler.callback;
            if (dispatchHelper != null) {
                // stateIndex 3 or 4 means state 4 or 5, that is, connected on the band mode asks
                // for.
                int stateIndex = (state - 1);
                KaraokeNetworkManager karaokeNetworkManager = (KaraokeNetworkManager) dispatchHelper.target;
                if (stateIndex == 3 || stateIndex == 4) {
                    // Posts at most once per cycle: campaign state 1 becomes 2 first, so a
                    // repeated connected broadcast finds 2 and skips.
                    if (karaokeNetworkManager.networkInfo != null) {
                        CampaignDisplay campaignDisplay = karaokeNetworkManager.connectionInfo;
                        if (campaignDisplay != null && campaignDisplay.state == 1) {
                            campaignDisplay.setState(2);
                            ClipGuideAdapter clipGuideAdapter = new ClipGuideAdapter(campaignDisplay);
                            // Kept so the other branch can later remove this exact task from the
                            // handler.
                            campaignDisplay.pendingTask = clipGuideAdapter;
                            ((Handler) campaignDisplay.handler).post(clipGuideAdapter);
                        }
                    }
                } else {
                    CampaignDisplay campaignDisplay2 = karaokeNetworkManager.connectionInfo;
                    // Any other state cancels a pending task and sets campaign state back to 1,
                    // allowing a post on the next connected broadcast.
                    if (campaignDisplay2 != null && ((Runnable) campaignDisplay2.pendingTask) != null) {
                        campaignDisplay2.setState(1);
                        ((Handler) campaignDisplay2.handler).removeCallbacks((Runnable) campaignDisplay2.pendingTask);
                        campaignDisplay2.pendingTask = null;
                    }
                }
                // Runs for every Wi-Fi broadcast that gets this far, whichever branch ran.
                karaokeNetworkManager.reportState();
            }
        }
    }
}
