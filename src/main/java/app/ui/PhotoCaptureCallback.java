/*
 * Camera picture callback for PhotoSendFragment. It decodes the captured bytes into a bitmap and
 * works out a rotation from the display's rotation and the camera's sensor orientation. It then
 * shows the bitmap in host.mainPicture through a fit-and-rotate matrix and copies the resulting
 * matrix into the state of the first photo. Finally it switches the host into trim mode.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import app.media2.AndroidUtil;
import app.media2.BitmapUtils;
import app.push.MessengerIpcClient;

public final class PhotoCaptureCallback implements Camera.PictureCallback {

    public final PhotoSendFragment host;

    public PhotoCaptureCallback(PhotoSendFragment host) {
        this.host = host;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        String tag = PhotoCaptureCallback.class.getSimpleName();
        AndroidUtil.logDebug(tag, "onPictureTaken()");

        //写真の表示
        Bitmap bmpPhoto = BitmapFactory.decodeByteArray(data, 0, data.length);
        // These sizes are only used in the debug log below.
        int p_height = bmpPhoto.getHeight();
        int p_width = bmpPhoto.getWidth();


        AndroidUtil.logDebug("test", "bmpPhoto : "+p_height+", bmpPhoto : "+p_width+" height:"+host.mainPicture.getHeight()+" width:"+ host.mainPicture.getWidth());

        //画面の向きを取得
        WindowManager winMgr;
        winMgr = (WindowManager) host.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display dpy = winMgr.getDefaultDisplay();
        int nDeg = dpy.getRotation();
        // Maps the Surface rotation constant to degrees. Any unknown value is treated as 0.
        switch (nDeg) {
            default:
            case Surface.ROTATION_0:
                nDeg = 0;
                break;
            case Surface.ROTATION_90:
                nDeg = 90;
                break;
            case Surface.ROTATION_180:
                nDeg = 180;
                break;
            case Surface.ROTATION_270:
                nDeg = 270;
                break;
        }

        //カメラの向き情報を取得（取得した内容に応じて回転させる）
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(host.currentCameraId, cameraInfo);
        int rotation = 0;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the image is mirrored, so the sum is reversed. For example,
            // orientation 270 with the display at 0 gives 270 and then 90. Orientation 270 with
            // the display at 90 gives 0 and then 0.
            rotation = (cameraInfo.orientation + nDeg) % 360;
            rotation = (360 - rotation) % 360;
        }
        else {
            // Back camera: adding 360 keeps the value non-negative before the modulo. For example,
            // orientation 90 with the display at 0 gives 90, and with the display at 90 gives 0.
            rotation = (cameraInfo.orientation - nDeg + 360) % 360;
        }

        //アプリ内のプレビュー部分への表示
        Matrix matrix = BitmapUtils.getFitMatrix(bmpPhoto.getHeight(), bmpPhoto.getWidth(), host.mainPicture.getHeight(), host.mainPicture.getWidth());
        // The rotation is applied after fitting and pivots on the centre of the preview view.
        matrix.postRotate(rotation,	(float)host.mainPicture.getWidth() / 2, (float) host.mainPicture.getHeight() / 2);
        host.mainPicture.setImageMatrix(matrix);
        host.mainPicture.setImageBitmap(bmpPhoto);

        //平行移動・拡大縮小を同じにする
        MessengerIpcClient firstPhoto = host.photos[0];
        // The matrix is read back from the view. A new Matrix copies it so that later changes to
        // the view do not change the stored state; an existing stored matrix is overwritten in
        // place.
        Matrix imageMatrix = host.mainPicture.getImageMatrix();
        // The first photo's context must be an ItemCode, or this cast throws.
        ItemCode state = (ItemCode) firstPhoto.context;
        Matrix current = state.matrix;
        if (current == null) {
            state.matrix = new Matrix(imageMatrix);
        }
        else {
            current.set(imageMatrix);
        }

        //強制トリミングモードに
        host.showTrimMode(true);
    }
}
