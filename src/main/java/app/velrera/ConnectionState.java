package app.velrera;

/**
 * 接続・動画再生の状態
 */
public enum ConnectionState
{
    /**
     * 初期状態
     */
    Init,
    /**
     * 接続中
     */
    Connecting,
    /**
     * 接続完了
     */
    Connected,
    /**
     * 動画再生要求
     */
    VideoStartRequest,
    /**
     * 動画準備中
     */
    VideoPreparing,
    /**
     * 動画再生中
     */
    VideoPlaying,
    /**
     * 動画一時停止中
     */
    VideoPaused,
    /**
     * ユーザの一時停止中
     */
    VideoPaused2,
    /**
     * 動画終了要求
     */
    VideoStopRequest,
    /**
     * エラー状態
     */
    Error
}
