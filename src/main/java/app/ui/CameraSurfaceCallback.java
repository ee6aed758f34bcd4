/*
 * Drives the camera preview of one of three owner fragments from the surface lifecycle, picking
 * the fragment type by mode: 0 is PhotoSendFragment, 1 is QrReaderFragment and any other value is
 * PairingQrFragment. On creation, mode 0 opens a camera itself and rotates its preview to match
 * the display, while the other modes set a ready flag and pass the holder to the fragment's own
 * start method. On change, only mode 0 acts, applying parameters once per opened camera. On
 * destruction each mode stops and releases its camera and clears its ready flag.
 */
package app.ui;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.dialog2.AppDialogFragment;
import app.media2.AndroidUtil;
import app.qrreader.QrReaderFragment;
import jp.co.renbezo.spnavi.R;

/**
 * PhotoSendFragment / QrReaderFragment / PairingQrFragment の各カメラプレビューのためのリスナ。
 */
public final class CameraSurfaceCallback implements SurfaceHolder.Callback {
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		BaseFragment fragment = owner;
		switch (mode) {
			case 0:
				AndroidUtil.logVerbose(CameraSurfaceCallback.class.getSimpleName(), "surfaceCreated");
				PhotoSendFragment photoFragment = (PhotoSendFragment)fragment;
				try{
					Camera.CameraInfo info = new Camera.CameraInfo();
					// Scans every camera: the last back-facing one found becomes both current and
					// back id, and the last front-facing one the front id. With no back camera,
					// currentCameraId keeps the value the fragment already held.
					for (int i = 0, count = photoFragment.cameraCount; i < count; i++) {
						Camera.getCameraInfo(i, info);
						if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							photoFragment.currentCameraId = i;
							photoFragment.backCameraId = i;
						}
						else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							photoFragment.frontCameraId = i;
						}
					}
					photoFragment.camera = Camera.open(photoFragment.currentCameraId);
					WindowManager windowManager = (WindowManager) photoFragment.appContext.getSystemService(Context.WINDOW_SERVICE);
					Display display = windowManager.getDefaultDisplay();
					int rotation = display.getRotation();
					// Turns the display rotation constant into degrees; any other value leaves
					// degrees at 0.
					int degrees = 0;
					switch (rotation) {
					case Surface.ROTATION_0: degrees = 0; break;
					case Surface.ROTATION_90: degrees = 90; break;
					case Surface.ROTATION_180: degrees = 180; break;
					case Surface.ROTATION_270: degrees = 270; break;
					}
					Camera.CameraInfo currentInfo = new Camera.CameraInfo();
					Camera.getCameraInfo(photoFragment.currentCameraId, currentInfo);
					int result;
					// Front cameras add the display rotation and then mirror it, e.g. sensor 270
					// and display 0 give 270, then 90. Back cameras subtract it, e.g. sensor 90
					// and display 90 give (90 - 90 + 360) % 360 = 0.
					if (currentInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						result = (currentInfo.orientation + degrees) % 360;
						result = (360 - result) % 360;  // compensate the mirror
					}
					else {  // back-facing
						result = (currentInfo.orientation - degrees + 360) % 360;
					}
					photoFragment.camera.setDisplayOrientation(result);
				}
				catch(RuntimeException e){
					// Opening or querying the camera failed, so the message goes into an error
					// dialog whose result reaches DialogResultCallback with code 3. Returning here
					// skips attaching the preview.
					String msg = photoFragment.appContext.getString(R.string.dialog_text_camera_start_failed, e.getMessage());
					AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null, msg, photoFragment.appContext.getString(R.string.ok));
					dialog.resultListener = new DialogResultCallback(this, 3);
					photoFragment.showDialog("ERROR", dialog);
					return;
				}
				// Set once the surface is attached; a failure in setPreviewDisplay is only logged
				// and leaves previewReady false.
				try {
					photoFragment.camera.setPreviewDisplay(surfaceHolder);
					photoFragment.previewReady = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1:
				QrReaderFragment reader = (QrReaderFragment)fragment;
				reader.previewReady = true;
				reader.startCamera(surfaceHolder);
				break;

			default:
				AndroidUtil.logVerbose("PairingQRFragment2", "Surface Created");
				PairingQrFragment pairing = (PairingQrFragment) fragment;
				pairing.cameraReady = true;
				pairing.startPreview(surfaceHolder);
				break;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		switch (mode) {
			case 0:
				AndroidUtil.logVerbose(CameraSurfaceCallback.class.getSimpleName(), "surfaceChanged fromat:" + format + " width:" + width + " height:" + height);
				PhotoSendFragment pf = (PhotoSendFragment)owner;
				// firstRun makes parameters be configured once per opened camera, and
				// surfaceDestroyed sets it back to true so a new surface configures again. With no
				// camera, as after a failed open, nothing happens and firstRun stays true.
				if (pf.firstRun) {
					if (pf.camera != null) {
						// The preview is stopped while configureCamera fills the parameters and
						// restarted once they are applied.
						pf.camera.stopPreview();
						Camera.Parameters p = pf.camera.getParameters();
						pf.configureCamera(p);
						pf.camera.setParameters(p);
						pf.camera.startPreview();
						pf.firstRun = false;
					}
				}
				break;

			case 1:
				break;
			
			default:
				AndroidUtil.logVerbose("PairingQRFragment2", "Surface Changed: " + format + " " + width + " " + height);
				break;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		switch (mode) {
			case 0:
				AndroidUtil.logVerbose(CameraSurfaceCallback.class.getSimpleName(), "surfaceDestroyed");
				PhotoSendFragment sf = (PhotoSendFragment)owner;
				if (sf.camera != null) {
					// The preview callback is cleared before stopping and releasing, and the
					// fields are reset so the next surfaceCreated starts from a fresh camera.
					sf.camera.setPreviewCallback(null);
					sf.camera.stopPreview();
					sf.camera.release();
					sf.camera = null;
					sf.previewReady = false;
					sf.firstRun = true;
				}
				break;

			case 1:
				QrReaderFragment reader = (QrReaderFragment)owner;
				reader.previewReady = false;
				// cameraSource is checked before each call and set to null either way.
				if (reader.cameraSource != null) {
					reader.cameraSource.stop();
				}
				if (reader.cameraSource != null) {
					reader.cameraSource.release();
				}
				reader.cameraSource = null;
				break;

			default:
				PairingQrFragment pairing = (PairingQrFragment) owner;
				pairing.cameraReady = false;
				if (pairing.cameraSource != null) {
					pairing.cameraSource.stop();
					pairing.cameraSource.release();
					pairing.cameraSource = null;
				}
				break;
		}
	}

	/**
	 * owner is cast to the fragment type that mode selects, so the two must match or the casts
	 * throw ClassCastException.
	 */
	public final BaseFragment owner;
	public final int mode;
	
	public CameraSurfaceCallback(BaseFragment owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}
	
}
