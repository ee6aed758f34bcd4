package app.velrera;

/**
 * シークの状態
 */
public enum SeekState
{
    /** リリース */
    Release,
    /** シーク要求 */
    SeekRequest
}
