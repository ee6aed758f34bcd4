package app.velrera;

/**
 * ボリューム変更の状態
 */
public enum VolumeState
{
    /** リリース */
    Release,
    /** 変更要求 */
    ChangeRequest
}
