package app.zenbelix;

import android.hardware.camera2.CameraDevice;

import app.media2.AndroidUtil;

/**
 * カメラの状態変更時に CameraDevice(camera2 API) 処理を行う。
 */
public final class CameraStateCallback extends CameraDevice.StateCallback
{
    public final CameraRecorder recorder;

    /** コンストラクタ */
    public CameraStateCallback(CameraRecorder recorder)
    {
        this.recorder = recorder;
    }

    /**
    * This method is invoked when the CameraDevice is disconnected from the Android framework.
    * Closes the camera if it is the one held by the recorder.
    * @param camera A CameraDevice instance which disconnected from the Android framework.
    */
    @Override
    public void onDisconnected(CameraDevice camera)
    {
        // Only the device the recorder currently holds is closed and cleared. A disconnect for any
        // other CameraDevice is logged and ignored.
        AndroidUtil.logVerbose("VideoRecord", "[CameraState] onDisconnected");

        CameraRecorder recorder = this.recorder;
        if ( camera.equals(recorder.cameraDevice) )
        {
            camera.close();
            // Clearing the reference keeps later recorder code from using a closed device.
            recorder.cameraDevice = null;
        }
    }

    /**
    * This method is invoked when the CameraDevice has encountered a serious error.
    * Only the error code is logged.
    * @param camera CameraDevice which has encountered an error.
    * @param errorCode The code will match one of {@link StateCallback#ERROR_CAMERA_IN_USE},
    *                  {@link StateCallback#ERROR_MAX_CAMERAS_IN_USE},
    *                  {@link StateCallback#ERROR_CAMERA_DISABLED},
    *                  {@link StateCallback#ERROR_CAMERA_DEVICE}, or
    *                  {@link StateCallback#ERROR_CAMERA_SERVICE}.
    */
    @Override
    public void onError(CameraDevice camera, int errorCode)
    {
        // Errors are only logged. The device is not closed here and recorder.cameraDevice keeps
        // its value.
        AndroidUtil.logVerbose("VideoRecord", "[CameraState] onError:" + errorCode);
    }

    /**
    * This method is called when the camera device has finished opening.
    * At this point, the device can be set up to build a CaptureSession.
    * @param camera the camera device that has become opened.
    */
    @Override
    public void onOpened(CameraDevice camera)
    {
        AndroidUtil.logVerbose("VideoRecord", "[CameraState] onOpened");

        CameraRecorder recorder = this.recorder;
        // The device is stored first so the recorder already holds it when the preview session is
        // created.
        recorder.cameraDevice = camera;
        recorder.createPreviewSession();
    }
}
