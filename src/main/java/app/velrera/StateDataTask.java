/*
 * Handles the two notifications that carry data. Any non-zero kind is seek-finished, which stores
 * a 4-byte big-endian play time in manager.count and broadcasts it. Kind 0 is video-received,
 * which moves the connection to VideoPreparing and reports a PlayStatus decoded from a one-byte
 * payload.
 */
package app.velrera;

import java.nio.ByteBuffer;

import jp.co.renbezo.spnavi.velrera.VelreRaService;

import app.media2.AndroidUtil;

/**
 * 受信データ付き処理ランナブル
 */
public final class StateDataTask implements Runnable {

    /** 受信データ */
    public final byte[] data;

    public final int kind;

    public final VelreRaSender manager;

    public StateDataTask(VelreRaSender manager, byte[] data, int kind) {

        this.kind = kind;
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {

        VelreRaSender manager = this.manager;
        byte[] data = this.data;

        int index1 = this.kind;
        if (index1 != 0) {

            // The seek state is released before validation, so a malformed payload still frees the
            // next seek request.
            manager.changeSeekState(SeekState.Release);
            if (data == null)
            {
                AndroidUtil.logWarning("VelreRaManager", "[Receive:SEEK_FINISH] Invalid Data. (data == null)");
                return;
            }

            // シーク完了
            if (data.length != 4)
            {
                AndroidUtil.logWarning("VelreRaManager", "[Receive:SEEK_FINISH] Invalid Data. data size " + data.length + "byte");
                return;
            }
            ByteBuffer buff = ByteBuffer.wrap(data);
            // The value is read big-endian, so bytes 00 00 01 2C give 300.
            manager.count = buff.getInt();

            AndroidUtil.logVerbose("VelreRaManager", "[Receive:SEEK_FINISH] Current Play Time:" + manager.count);
            if (manager.listener != null)
            {
                ((VelreRaService)manager.listener).broadcastPlayTime((manager).count);
            }
            return;
        }

        // 動画送信完了
        if (manager.changeState(ConnectionState.VideoPreparing, "RequestSuccess"))
        {
            // Unsupported is the fallback for a missing payload, a wrong length, or a byte that
            // matches no code. For example, payload {0} gives Playing, {1} gives NotPlaying and
            // {5} gives Unsupported.
            PlayStatus status = PlayStatus.Unsupported;
            if (data != null && data.length == 1) {

                byte code = data[0];
                PlayStatus[] values = PlayStatus.values();
                int length = values.length;
                for (int index3 = 0; index3 < length; index3++)
                {
                    PlayStatus item = values[index3];

                    if (item.code == code) {
                        status = item;
                        break;
                    }
                }
            }
            manager.notifyCommanderState(status);
            return;
        }

        // Reached only when the move to VideoPreparing is refused, which is reported as error 205.
        AndroidUtil.logWarning("VelreRaManager", "[ReceiveState:VIDEO_RECEIVED] Invalid State. (Current State:" + manager.state + ")");
        manager.notifyError(205, "Current State:" + manager.state);

    }

}
