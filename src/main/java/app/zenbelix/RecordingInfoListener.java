/*
 * Logs MediaRecorder info events. When recording stops at the maximum duration or file size, it
 * reads the duration and output Uri from its CameraRecorder owner and asks the owning
 * RecordingFragment to show the recorded video.
 */
package app.zenbelix;

import android.media.MediaRecorder;
import android.net.Uri;

import app.media2.AndroidUtil;

public final class RecordingInfoListener implements MediaRecorder.OnInfoListener {
    public final CameraRecorder owner;

    public RecordingInfoListener(CameraRecorder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onInfo(final MediaRecorder mediaRecorder, final int what, final int extra) {
        AndroidUtil.logVerbose("MediaRecorder", "[onInfo] what:" + what + " extra:" + extra);
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            long duration = owner.getDuration();
            final Uri outputUri = owner.getOutputUri();
            final var callbacksSnap = owner.callbacks;

            // The video is shown only when callbacks are set, an output Uri exists and the
            // duration is non-zero; the fragment is reached through TransferCallbacks.owner.
            if (callbacksSnap != null && outputUri != null && duration != 0L) {
                ((RecordingFragment) ((TransferCallbacks) callbacksSnap).owner).showRecordedVideo(outputUri, duration);
            }
        }
    }
}
