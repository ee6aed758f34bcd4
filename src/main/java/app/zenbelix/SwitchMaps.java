/*
 * Lookup tables that turn enum ordinals into case numbers counted from 1, for switch statements
 * over ad networks, ad types and screen states; constants not listed keep 0, which matches no
 * case.
 */
package app.zenbelix;

import app.bridge.ZenbelixScreenType;
import app.screen.ScreenState;

import jp.co.renbezo.spnavi.architecture.data.repository.AdNetwork;
import jp.co.renbezo.spnavi.architecture.data.repository.AdType;

// Ordinal lookup tables used by switches over enums.
public abstract class SwitchMaps {
    /**
     * Indexed by AdNetwork ordinal: Zeus gives 1, BM 2, Dipper 3 and Xandr 4.
     */
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$AdNetwork;
    public static final int[] $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$AdType;
    public static final int[] $SwitchMap$app$screen$ScreenState;

    static {
        // Sized to the enum's constant count so every ordinal is a valid index.
        int[] adNetworkMap = new int[AdNetwork.values().length];
        adNetworkMap[AdNetwork.Zeus.ordinal()] = 1;
        adNetworkMap[AdNetwork.BM.ordinal()] = 2;
        adNetworkMap[AdNetwork.Dipper.ordinal()] = 3;
        adNetworkMap[AdNetwork.Xandr.ordinal()] = 4;
        $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$AdNetwork = adNetworkMap;
        int[] adTypeMap = new int[AdType.values().length];
        adTypeMap[AdType.BB.ordinal()] = 1;
        adTypeMap[AdType.HB.ordinal()] = 2;
        $SwitchMap$jp$co$xing$spnavi$architecture$data$repository$AdType = adTypeMap;
        int[] screenStateMap = new int[ScreenState.values().length];
        // Indexed by raw position, so only the first ScreenState constant maps to 1.
        screenStateMap[0] = 1;
        $SwitchMap$app$screen$ScreenState = screenStateMap;
        int[] screenTypeMap = new int[ZenbelixScreenType.values().length];
        screenTypeMap[0] = 1;
        screenTypeMap[1] = 2;
        screenTypeMap[2] = 3;
        screenTypeMap[3] = 4;
        screenTypeMap[4] = 5;
        screenTypeMap[6] = 6;
    }
}
