package app.zenbelix;

import android.hardware.camera2.CameraCaptureSession;

import app.media2.AndroidUtil;

/**
 * カメラプレビュー用セッションの構成結果を受けて コールバック処理を行う。
 */
public final class PreviewSessionCallback extends CameraCaptureSession.StateCallback
{
    public final CameraRecorder recorder;

    /** コンストラクタ */
    public PreviewSessionCallback(CameraRecorder recorder)
    {
        this.recorder = recorder;
    }

    /**
    * This method is called if the session cannot be configured as requested.
    * @param session The session returned by {@link CameraDevice#createCaptureSession}
    */
    @Override
    public void onConfigureFailed(CameraCaptureSession session)
    {
        // On failure nothing is stored. captureSession keeps its previous value and no repeating
        // request starts.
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
        // The session must be stored before startRepeatingRequest, because that call receives only
        // the recorder.
        this.recorder.captureSession = session;
        CameraRecorder.startRepeatingRequest(this.recorder);
    }
}
