/*
 * Maps each NetworkInfo.State ordinal to a switch case: CONNECTING gives 1, CONNECTED gives 2,
 * every other state 0, read by WifiStateReceiver.
 */
package app.wifi;

import android.net.NetworkInfo;


public abstract class NetworkStateSwitchMap {
    public static final int[] states;

    static {
        int[] modeTable = new int[2];
        modeTable[0] = 1;
        modeTable[1] = 2;
        int[] stateTable = new int[NetworkInfo.State.values().length];
        stateTable[NetworkInfo.State.CONNECTING.ordinal()] = 1;
        stateTable[NetworkInfo.State.CONNECTED.ordinal()] = 2;
        states = stateTable;
    }
}
