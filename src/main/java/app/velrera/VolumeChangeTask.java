/*
 * Asks the commander to change volume with the single-byte command 0x07. It runs only while the
 * volume state is Release: it marks the change as requested, sends the volume byte, and puts the
 * state back to Release if the send fails, so a later request can proceed. In any other state the
 * request is logged and dropped.
 */
package app.velrera;

import app.media2.AndroidUtil;

/** 音量変更要求クラス */
public final class VolumeChangeTask implements Runnable {
    public final VelreRaSender owner;
    public final byte volume;

    public VolumeChangeTask(VelreRaSender owner, byte volume) {
        this.owner = owner;
        this.volume = volume;
    }

    @Override
    public final void run() {
        final VelreRaSender manager = owner;
        // 音量変更要求が可能な状態か確認
        if (manager.volumeState == VolumeState.Release) {
            // The state leaves Release before the send, so another task that runs before the reply
            // finds it busy and is refused.
            manager.changeVolumeState(VolumeState.ChangeRequest);
            // 音量変更要求送信
            if (manager.sendCommand(new Command(0x7), new byte[]{volume})
            ) {
                AndroidUtil.logDebug("VelreRaManager", "[ChangeVolume] Send Success.");
            } else {
                AndroidUtil.logError("VelreRaManager", "[ChangeVolume] Send Failed.");
                manager.changeVolumeState(VolumeState.Release);
            }
        } else {
            AndroidUtil.logWarning("VelreRaManager", "[ChangeVolume] Invalid State. (Current State:" + manager.volumeState + ")");
        }
    }
}
