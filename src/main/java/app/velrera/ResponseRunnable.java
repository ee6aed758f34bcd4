/*
 * Reacts on the sender to a failed request reply. The payload is decoded into an error detail and
 * passed to notifyError, with sequence used as the error number. Then only the sub-state tied to
 * the action is reset: action 1 resets seek, action 2 resets play/pause, and any other value above
 * 2 resets volume. Action 0 also drops the connection back to Connected and resets all three
 * sub-states.
 */
package app.velrera;

/** 受信データに応じて各状態に処理を通知するクラス */
public final class ResponseRunnable implements Runnable {
    public final VelreRaSender owner;
    public final int sequence;
    public final byte[] payload;
    public final int action;

    public ResponseRunnable(VelreRaSender owner, int sequence, byte[] payload, int action) {
        this.action = action;
        this.owner = owner;
        this.sequence = sequence;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (action) {
            // The payload is decoded with the platform default charset. The detail passed to
            // changeState is RequestFailed, not RequestSuccess, so a registered listener service
            // stops its foreground mode and itself after the state broadcast.
            case 0:
                VelreRaSender manager = owner;
                // 受信データを文字列に変換
                String message = new String(payload);
                // エラーを通知
                manager.notifyError(sequence, message);
                // 状態遷移：Connected
                manager.changeState(ConnectionState.Connected, "RequestFailed");
                // シーク状態を初期化
                manager.changeSeekState(SeekState.Release);
                // 再生状態を初期化
                manager.changeMovieState(PlayPauseState.Release);
                // 音量変更状態を初期化
                manager.changeVolumeState(VolumeState.Release);
                break;
            case 1:
                manager = owner;
                // 受信データを文字列に変換
                message = new String(payload);
                // エラーを通知
                manager.notifyError(sequence, message);
                // シーク状態を初期化
                manager.changeSeekState(SeekState.Release);
                break;
            case 2:
                manager = owner;
                // 受信データを文字列に変換
                message = new String(payload);
                // エラーを通知
                manager.notifyError(sequence, message);
                // 現在の再生状態を列挙順で判定
                switch (manager.moviePlayState.ordinal()) {
                    // Ordinal 1 falls back to Release and ordinal 3 moves to Pause. Any other
                    // current play state is kept, although the error has still been reported.
                    case 1:
                        manager.changeMovieState(PlayPauseState.Release);
                        break;
                    case 3:
                        // 状態遷移：一時停止
                        manager.changeMovieState(PlayPauseState.Pause);
                        break;
                }
                break;
            // Every action value above 2 lands here, so an unexpected action still reports the
            // error and frees the volume state.
            default:
                manager = owner;
                // 受信データを文字列に変換
                message = new String(payload);
                // エラーを通知
                manager.notifyError(sequence, message);
                // 音量変更状態を初期化
                manager.changeVolumeState(VolumeState.Release);
                break;
        }
    }
}
