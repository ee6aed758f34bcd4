/*
 * Publishes webEntryFunctionIdMap2, a table indexed by AppMode ordinal: ordinal 0 maps to 1,
 * ordinal 1 maps to 2, and any other ordinal maps to 0.
 */
package app.zenbelix;

import app.api.AppMode;
import app.bridge.ZenbelixScreenType;

public abstract class SwitchMapHolder {
    public static final int[] webEntryFunctionIdMap2;
    static {
        int[] kindMap = new int[17];
        kindMap[0] = 1;
        kindMap[1] = 2;
        kindMap[2] = 3;
        kindMap[6] = 4;
        kindMap[7] = 5;
        kindMap[8] = 6;
        kindMap[9] = 7;
        kindMap[10] = 8;
        kindMap[11] = 9;
        kindMap[12] = 10;
        kindMap[16] = 11;
        int[] screenTypeMap = new int[ZenbelixScreenType.values().length];
        screenTypeMap[0] = 1;
        screenTypeMap[1] = 2;
        screenTypeMap[2] = 3;
        screenTypeMap[3] = 4;
        screenTypeMap[4] = 5;
        screenTypeMap[6] = 6;
        // Sized by AppMode.values(), so every ordinal is a valid index, and Java zero-fills the
        // unset slots.
        int[] modeMap = new int[AppMode.values().length];
        modeMap[0] = 1;
        modeMap[1] = 2;
        webEntryFunctionIdMap2 = modeMap;
    }
}
