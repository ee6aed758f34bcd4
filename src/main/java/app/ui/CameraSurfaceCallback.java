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
		BaseFragment fr = owner;
		switch (mode) {
			case 0:
				AndroidUtil.logVerbose(CameraSurfaceCallback.class.getSimpleName(), "surfaceCreated");
				PhotoSendFragment cc = (PhotoSendFragment)fr;
				try{
					Camera.CameraInfo ci = new Camera.CameraInfo();
					// Each back-facing camera overwrites the last, so the final one found becomes
					// current; with none, currentCameraId keeps its earlier value.
					for (int i = 0, nn = cc.cameraCount; i < nn; i++) {
						Camera.getCameraInfo(i, ci);
						if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							cc.currentCameraId = i;
							cc.backCameraId = i;
						}
						else if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							cc.frontCameraId = i;
						}
					}
					cc.camera = Camera.open(cc.currentCameraId);
					WindowManager wm = (WindowManager) cc.appContext.getSystemService(Context.WINDOW_SERVICE);
					Display dd = wm.getDefaultDisplay();
					int rotation = dd.getRotation();
					// An unknown rotation value leaves 0 degrees.
					int degrees = 0;
					switch (rotation) {
					case Surface.ROTATION_0: degrees = 0; break;
					case Surface.ROTATION_90: degrees = 90; break;
					case Surface.ROTATION_180: degrees = 180; break;
					case Surface.ROTATION_270: degrees = 270; break;
					}
					Camera.CameraInfo ii = new Camera.CameraInfo();
					Camera.getCameraInfo(cc.currentCameraId, ii);
					int result;
					if (ii.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						// Front camera: sensor 270 with the display at 0 gives 270, and the mirror
						// step turns it into 90.
						result = (ii.orientation + degrees) % 360;
						result = (360 - result) % 360;  // compensate the mirror
					}
					else {  // back-facing
						// Back camera: sensor 90 with the display at 270 gives (90-270+360)%360 =
						// 180; adding 360 keeps the value non-negative.
						result = (ii.orientation - degrees + 360) % 360;
					}
					cc.camera.setDisplayOrientation(result);
				}
				catch(RuntimeException ee){
					// An open or orientation failure shows an error dialog and returns before
					// previewReady is set.
					String msg = cc.appContext.getString(R.string.dialog_text_camera_start_failed, ee.getMessage());
					AppDialogFragment d = AppDialogFragment.newMessageDialog(null, msg, cc.appContext.getString(R.string.ok));
					d.resultListener = new DialogResultCallback(this, 3);
					cc.showDialog("ERROR", d);
					return;
				}
				// Set once the surface is attached; a failure in setPreviewDisplay is only logged
				// and leaves previewReady false.
				try {
					cc.camera.setPreviewDisplay(surfaceHolder);
					cc.previewReady = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1:
				QrReaderFragment qr = (QrReaderFragment)fr;
				qr.previewReady = true;
				qr.startCamera(surfaceHolder);
				break;

			default:
				AndroidUtil.logVerbose("PairingQRFragment2", "Surface Created");
				PairingQrFragment pairing = (PairingQrFragment) fr;
				pairing.cameraReady = true;
				pairing.startPreview(surfaceHolder);
				break;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder sh, int f, int w, int h) {
		switch (mode) {
			case 0:
				AndroidUtil.logVerbose(CameraSurfaceCallback.class.getSimpleName(), "surfaceChanged fromat:" + f + " width:" + w + " height:" + h);
				PhotoSendFragment pf = (PhotoSendFragment)owner;
				// Parameters are applied once per surface, with the preview stopped while they
				// change.
				if (pf.firstRun) {
					if (pf.camera != null) {
						pf.camera.stopPreview();
						Camera.Parameters p = pf.camera.getParameters();
						Camera cc = pf.camera;
						pf.configureCamera(p);
						cc.setParameters(p);
						pf.camera.startPreview();
						pf.firstRun = false;
					}
				}
				break;

			case 1:
				break;
			
			default:
				AndroidUtil.logVerbose("PairingQRFragment2", "Surface Changed: " + f + " " + w + " " + h);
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
					// Removes the preview callback, stops and releases, then clears the field so
					// later code sees no camera.
					sf.camera.setPreviewCallback(null);
					sf.camera.stopPreview();
					sf.camera.release();
					sf.camera = null;
					sf.previewReady = false;
					// Resetting firstRun makes the next surfaceChanged configure the new camera.
					sf.firstRun = true;
				}
				break;

			case 1:
				QrReaderFragment qq = (QrReaderFragment)owner;
				qq.previewReady = false;
				if (qq.cameraSource != null) {
					qq.cameraSource.stop();
				}
				if (qq.cameraSource != null) {
					qq.cameraSource.release();
				}
				// Cleared either way so a later start does not reuse a released source.
				qq.cameraSource = null;
				break;

			default:
				PairingQrFragment qr = (PairingQrFragment) owner;
				qr.cameraReady = false;
				if (qr.cameraSource != null) {
					qr.cameraSource.stop();
					qr.cameraSource.release();
					qr.cameraSource = null;
				}
				break;
		}
	}

	public final BaseFragment owner;
	public final int mode;
	
	public CameraSurfaceCallback(BaseFragment ff, int kk) {
		mode = kk;
		owner = ff;
	}
	
}
