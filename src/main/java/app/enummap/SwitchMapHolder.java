package app.enummap;

import app.types.BackgroundTaskType;
import app.types.NetworkInfoType;

/*
 * Maps enum ordinals to switch case indices.
 */
public abstract class SwitchMapHolder {

    public static final int[] BACKGROUND_TASKS = new int[BackgroundTaskType.values().length];

    public static final int[] NETWORK_INFO = new int[NetworkInfoType.values().length];

    static {
        // Indices are enum ordinals. Ordinals not set, like 7 here or 0 below, keep 0. Reordering
        // either enum shifts every mapping.
        BACKGROUND_TASKS[0] = 1;
        BACKGROUND_TASKS[9] = 2;
        BACKGROUND_TASKS[1] = 3;
        BACKGROUND_TASKS[2] = 4;
        BACKGROUND_TASKS[3] = 5;
        BACKGROUND_TASKS[4] = 6;
        BACKGROUND_TASKS[5] = 7;
        BACKGROUND_TASKS[6] = 8;
        BACKGROUND_TASKS[8] = 9;
        NETWORK_INFO[1] = 1;
        NETWORK_INFO[2] = 2;
        NETWORK_INFO[3] = 3;
    }
}
