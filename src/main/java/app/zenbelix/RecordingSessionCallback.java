package app.zenbelix;

import android.hardware.camera2.CameraCaptureSession;
import android.media.MediaRecorder;

import app.media2.AndroidUtil;

/**
 * 録画用セッションの構成完了時に 録画を開始する。
 */
public final class RecordingSessionCallback extends CameraCaptureSession.StateCallback
{
    public final CameraRecorder recorder;
    public final MediaRecorder mediaRecorder;

    /** コンストラクタ */
    public RecordingSessionCallback(CameraRecorder recorder, MediaRecorder mediaRecorder)
    {
        this.recorder = recorder;
        this.mediaRecorder = mediaRecorder;
    }

    /**
    * This method is called if the session cannot be configured as requested.
    * @param session The session returned by {@link CameraDevice#createCaptureSession}
    */
    @Override
    public void onConfigureFailed(CameraCaptureSession session)
    {
        // On failure nothing starts. recording stays false and the MediaRecorder is not started.
        AndroidUtil.logError("VideoRecorder", "Failed to Start Preview Screen");
    }

    /**
    * This method is called when the session has been configured.
    * @param session instance corresponding to the {@link CameraDevice} that called
    *                {@link CameraDevice#createCaptureSession}.
    */
    @Override
    public void onConfigured(CameraCaptureSession session)
    {
        CameraRecorder recorder = this.recorder;
        recorder.captureSession = session;
        // The repeating request must start before MediaRecorder.start so the recorder receives
        // frames.
        CameraRecorder.startRepeatingRequest(recorder);
        this.mediaRecorder.start();
        // The flag and start time are set only after start() returns. If start throws, the
        // recorder is not marked as recording.
        recorder.recording = true;
        recorder.startTimeMillis = System.currentTimeMillis();
    }
}
