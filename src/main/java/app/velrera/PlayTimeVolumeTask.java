/*
 * Applies a data-carrying notification to a VelreRaSender. Kind 0 stores a 4-byte big-endian play
 * time in manager.count and broadcasts it through the listener. Any other kind stores a one-byte
 * volume reply in manager.mode.
 */
package app.velrera;

import java.nio.ByteBuffer;

import jp.co.renbezo.spnavi.velrera.VelreRaService;

import app.media2.AndroidUtil;

/**
 * 受信データ付き処理ランナブル
 */
public final class PlayTimeVolumeTask implements Runnable {

    /** 受信データ */
    public final byte[] data;

    /**
     * 0 selects the play-time branch; any other value selects the volume-reply branch.
     */
    public final int kind;

    public final VelreRaSender manager;

    public PlayTimeVolumeTask(VelreRaSender manager, byte[] data, int kind) {

        this.kind = kind;
        this.manager = manager;
        this.data = data;
    }

    @Override
    public void run() {

        VelreRaSender manager = this.manager;
        byte[] data = this.data;

        switch (this.kind)
        {
            // Volume Control
            default:
                // The volume request is released before the payload is validated, so even an
                // invalid reply unblocks the next volume change.
                manager.changeVolumeState(VolumeState.Release);
                if (data == null)
                {
                    AndroidUtil.logWarning("VelreRaManager", "[Receive:VOLUME_CONTROL] Invalid Data. (data == null)");
                    return;
                }

                // A volume reply must be exactly one byte; any other length is logged and dropped.
                if (data.length != 1)
                {
                    AndroidUtil.logWarning("VelreRaManager", "[Receive:VOLUME_CONTROL] Invalid Data. data size " + data.length + "byte");
                    return;
                }
                (manager).mode = data[0];

                AndroidUtil.logVerbose("VelreRaManager", "[Receive:VOLUME_CONTROL] Current Play Time:" + (manager).count);
                if ((manager).listener != null)
                {
                    byte mode = (manager).mode;
                }
                return;

            // Play Time
            case 0:
                if (data == null)
                {
                    AndroidUtil.logWarning("VelreRaManager", "[Receive:PLAY_TIME] Invalid Data. (data == null)");
                    return;
                }

                // Play time must be exactly four bytes, which ByteBuffer reads big-endian, so 00
                // 00 0E 10 gives 3600.
                if (data.length != 4)
                {
                    AndroidUtil.logWarning("VelreRaManager", "[Receive:PLAY_TIME] Invalid Data. data size " + data.length + "byte");
                    return;
                }
                ByteBuffer buff = ByteBuffer.wrap(data);
                (manager).count = buff.getInt();

                AndroidUtil.logVerbose("VelreRaManager", "[Receive:PLAY_TIME] Current Play Time:" + (manager).count);
                // listener is cast to VelreRaService, so whenever it is set it must be that type.
                if ((manager).listener != null)
                {
                    ((VelreRaService)manager.listener).broadcastPlayTime((manager).count);
                }
                return;

        }

    }

}
