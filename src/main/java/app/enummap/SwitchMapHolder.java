package app.enummap;

import app.velrera.ConnectionState;
import app.velrera.PlayStatus;

/*
 * Maps enum ordinals to switch case indices.
 */
/* The background-task and network-info enums these maps were built from are not in the tree; kept for reference.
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
*/

/**
 * Switch maps (enum ordinal to case number) of the video-transfer states that
 * app/dialog/MultiEventReceiver switches on; 0 means no case.
 */
public abstract class SwitchMapHolder {

    // NotPlaying -> 1 (logged as 1), Playing -> 2 (logged as 0), Unsupported -> 3 (logged as -1).
    public static final int[] playStatusIndex = new int[PlayStatus.values().length];

    // Init -> 1, Connecting -> 2, VideoStartRequest -> 3, Connected -> 4, VideoPreparing -> 5, VideoPlaying -> 6.
    public static final int[] connectionStateIndex = new int[ConnectionState.values().length];

    static {
        playStatusIndex[PlayStatus.NotPlaying.ordinal()] = 1;
        playStatusIndex[PlayStatus.Playing.ordinal()] = 2;
        playStatusIndex[PlayStatus.Unsupported.ordinal()] = 3;
        connectionStateIndex[ConnectionState.Init.ordinal()] = 1;
        connectionStateIndex[ConnectionState.Connecting.ordinal()] = 2;
        connectionStateIndex[ConnectionState.VideoStartRequest.ordinal()] = 3;
        connectionStateIndex[ConnectionState.Connected.ordinal()] = 4;
        connectionStateIndex[ConnectionState.VideoPreparing.ordinal()] = 5;
        connectionStateIndex[ConnectionState.VideoPlaying.ordinal()] = 6;
    }
}
