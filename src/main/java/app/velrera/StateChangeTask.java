/*
 * Applies the outcome of a response code, or a seek request, to a VelreRaSender, chosen by kind.
 * Kinds 0–7 report value through notifyError and then roll the connection back, either to Init
 * (resetting the sender where needed) or to Connected with the seek, play/pause and volume states
 * released. Any other kind treats value as a seek position and sends it as command 5.
 */
package app.velrera;

import java.nio.ByteBuffer;

import app.media2.ActionRunnable;
import app.media2.AndroidUtil;

public final class StateChangeTask implements Runnable {

    /**
     * Holds the error code for kinds 0–7 and the seek position for any other kind.
     */
    public final int value;
    public final VelreRaSender manager;
    public final int kind;

    public StateChangeTask(VelreRaSender manager, int value, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.value = value;
    }

    @Override
    public void run() {

        VelreRaSender manager = this.manager;
        int errorCode = this.value;

        switch (this.kind) {

            // シーク要求（value はシーク位置）
            default:
                // Only one seek may be pending at a time. A new one is sent only from Release, and
                // seekState stays SeekRequest until StateDataTask's seek-finished branch or a
                // rollback releases it.
                SeekState currentSeekState = manager.seekState;
                SeekState releaseState = SeekState.Release;
                if (currentSeekState == (releaseState))
                {
                    manager.changeSeekState(SeekState.SeekRequest);

                    Command cmd = new Command(5);
                    // The position is sent as 4 big-endian bytes, ByteBuffer's default order, so
                    // 1500 becomes 00 00 05 DC.
                    if (manager.sendCommand(cmd, ByteBuffer.allocate(4).putInt(errorCode).array()))
                    {
                        AndroidUtil.logDebug("VelreRaManager", "[SeekVideo] Send Success.");
                    }
                    else
                    {
                        AndroidUtil.logError("VelreRaManager", "[SeekVideo] Send Failed.");
                        // Releasing again after a failed send keeps the next seek from being
                        // blocked.
                        manager.changeSeekState(releaseState);
                    }
                }
                else
                {
                    AndroidUtil.logWarning("VelreRaManager", "[SeekVideo] Invalid State. (Current State:" + manager.seekState + ")");
                }
                break;

            case 0:
            case 1:
                manager.notifyError(errorCode, null);
                // Kinds 0 and 1 tear the connection down, resetting the sender before moving to
                // Init.
                VelreRaSender.reset(manager);
                manager.changeState(ConnectionState.Init, "RequestFailed");
                break;

            // 動画再生開始失敗
            case 2:
                manager.notifyError(errorCode, null);
                VelreRaSender.reset(manager);
                // Unlike kinds 3 and 4, a failed video start also resets the sender before
                // returning to Connected.
                manager.changeState(ConnectionState.Connected, "VideoStartFailed");
                manager.changeSeekState(SeekState.Release);
                manager.changeMovieState(PlayPauseState.Release);
                manager.changeVolumeState(VolumeState.Release);
                break;

            case 3:
                manager.notifyError(errorCode, null);
                manager.changeState(ConnectionState.Connected, "RequestFailed");
                manager.changeSeekState(SeekState.Release);
                manager.changeMovieState(PlayPauseState.Release);
                manager.changeVolumeState(VolumeState.Release);
                break;

            case 4:
                manager.notifyError(errorCode, null);
                manager.changeState(ConnectionState.Connected, "RequestFailed");
                manager.changeSeekState(SeekState.Release);
                manager.changeMovieState(PlayPauseState.Release);
                manager.changeVolumeState(VolumeState.Release);
                break;

            // 500〜1000ms のランダムな遅延後に実行する
            case 5:
                manager.notifyError(errorCode, null);
                // Math.random() returns a value in [0, 1), so the delay is 500 to 999 ms; for
                // example, 0.3 gives 650 ms.
                long noise = (long)(Math.random() * 500.0D + 500.0D);
                manager.handler.postDelayed(new ActionRunnable(this, 4), noise);
                break;

            case 6:
                manager.notifyError(errorCode, null);
                // Only Connecting, Init and VideoStartRequest change the connection state. Any
                // other state is kept, but the sub-states are released in every case.
                switch (manager.state)
                {
                    case Connecting:
                    case Init:
                        VelreRaSender.reset(manager);
                        manager.changeState(ConnectionState.Init, "RequestFailed");
                        break;

                    case VideoStartRequest:
                        manager.changeState(ConnectionState.Connected, "RequestFailed");
                        break;
                }
                manager.changeSeekState(SeekState.Release);
                manager.changeMovieState(PlayPauseState.Release);
                manager.changeVolumeState(VolumeState.Release);

                break;

            // その他
            case 7:
                manager.notifyError(errorCode, null);
                // Unlisted responses move straight to Init without resetting the sender.
                manager.changeState(ConnectionState.Init, "InvalidError");
                break;

        }

    }

}
