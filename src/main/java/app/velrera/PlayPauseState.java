package app.velrera;

/**
 * 再生・一時停止の状態
 */
public enum PlayPauseState
{
    /** リリース */
    Release,
    /** 一時停止要求 */
    PauseRequest,
    /** 一時停止 */
    Pause,

    /** リリース要求 */
    ReleaseRequest
}
