package app.search;

import android.os.Build;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

import androidx.annotation.RequiresApi;

/**
 * On API 31+, reports the mobile network generation from the display info: 5G (NR, both the
 * non-standalone and advanced override types) is code 9, LTE and its advanced override code 5.
 */
@RequiresApi(Build.VERSION_CODES.S)
public final class NetworkTypeCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final SearchResultHandler handler;

    public NetworkTypeCallback(SearchResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        int override = info.getOverrideNetworkType();
        int type;
        if (override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) {
            type = 9;
        } else {
            type = 5;
        }
        SearchResultHandler.updateState(handler, type);
    }
}
