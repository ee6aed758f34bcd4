/*
 * Runs a Mobile Vision QR scanner over a camera preview. onResume builds a CameraSource whose
 * BarcodeDetector accepts only QR codes and hands detections to barcodeProcessor. startPreview
 * starts that source on the SurfaceView and resizes the view to the preview's aspect ratio. The
 * source is built once, stopped in onPause and released in onDestroy, so a resume after a pause
 * reuses it; without camera permission the activity is finished at creation and at each resume.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import jp.co.renbezo.spnavi.R;
import app.dialog2.AppDialogFragment;
import app.media2.AndroidUtil;

public final class PairingQrFragment extends BaseFragment {

    public CameraSource cameraSource;
    public SurfaceView surfaceView;
    public boolean cameraReady;
    public WifiQrProcessor barcodeProcessor;
    public CameraSurfaceCallback surfaceCallback;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_pairing_qr_camera_new, container, false);
        surfaceView = (SurfaceView) inflate.findViewById(R.id.surface_preview);
        surfaceView.getHolder().addCallback(surfaceCallback);
        return inflate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.title_pairing_qr);

        // onResume checks again because the permission can be revoked while the fragment is
        // paused.
        if (androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            finishActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        surfaceView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidUtil.logVerbose("PairingQRFragment", "onPause");
        if (cameraSource != null) {
            // stop keeps the source for the next resume; only onDestroy releases it.
            cameraSource.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            finishActivity();

        } else {
            // Built once; later resumes reuse the stopped source.
            if (cameraSource == null) {
                BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(appContext)
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();
                barcodeDetector.setProcessor(barcodeProcessor);

                PackageManager packetManager = appContext.getPackageManager();
                // The back camera is preferred and the front one is used only without it; with
                // neither, the source stays null and startPreview returns at once.
                if (packetManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    cameraSource = new CameraSource.Builder(appContext, barcodeDetector)
                            .setAutoFocusEnabled(true)
                            .setFacing(CameraSource.CAMERA_FACING_BACK)
                            .build();

                } else if (packetManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    cameraSource = new CameraSource.Builder(appContext, barcodeDetector)
                            .setAutoFocusEnabled(true)
                            .setFacing(CameraSource.CAMERA_FACING_FRONT)
                            .build();
                }
            }
            // onPause stopped the source, so a resume restarts the preview itself, but only once
            // cameraReady is true.
            if (cameraReady) {
                startPreview(surfaceView.getHolder());
            }
        }
    }

    /**
     * Starts the camera on the given holder and sizes surfaceView from the preview and parent
     * sizes; any IOException or RuntimeException ends in an error dialog.
     */
    public final void startPreview(SurfaceHolder holder) {
        if (cameraSource == null) {
            return;
        }

        int width;
        int height;
        int parentWidth = 0;
        int parentHeight = 0;

        try {
            cameraSource.start(holder);

            Size previewSize = cameraSource.getPreviewSize();

            // 横向きでない場合はプレビューの幅と高さを入れ替えます。
            //
            if (appContext.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                width = previewSize.getWidth();
                height = previewSize.getHeight();
            } else {
                width = previewSize.getHeight();
                height = previewSize.getWidth();
            }

            // SurfaceViewの親ビューからサイズを決定します。
            //
            ViewParent parent = surfaceView.getParent();
            if (parent instanceof View) {
                parentWidth = ((View) parent).getMeasuredWidth();
                parentHeight = ((View) parent).getMeasuredHeight();
            } else {
                // 親ビューが取れない場合の保険
                Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                parentWidth = point.x;
                parentHeight = point.y;
            }

            // 最大横サイズを基準に調整可能サイズを計算。
            // ※このサイズでは高さが足りない可能性がある。高さが足りない場合は、最大縦サイズを基準に高さから調整可能サイズを計算する
            //
            int height2 = parentWidth * height / width;

            // 計算上、高さが最大縦サイズに足りない場合は上記の逆をする
            //
            int width2 = parentWidth;
            // Example in portrait with a 1280x720 preview, so width 720 and height 1280. A
            // 1080x1920 parent gives height2 = 1080*1280/720 = 1920, which isn't short, so the
            // view is 1080x1920. A 1080x2200 parent gives 1920 < 2200, so width2 = 2200*720/1280 =
            // 1237 and the view is 1237x2200.
            if (height2 < parentHeight) {
                width2 = parentHeight * width / height;
                height2 = parentHeight;
            }

            // Either way the view is at least as large as its parent in both directions, up to
            // integer truncation, keeping the preview's aspect ratio.
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            lp.width = width2;
            lp.height = height2;
            surfaceView.setLayoutParams(lp);

            AndroidUtil.logVerbose("PairingQRFragment2", ""
                    + "Camera: "
                    + width
                    + "x" + height
                    + " Parent:" + parentWidth
                    + "x" + parentHeight
                    + " Preview:" + width2
                    + "x" + height2);

        } catch (IOException | RuntimeException e) {
            // RuntimeException also covers a division by zero above when a preview side is 0; the
            // message goes into an OK dialog tagged ERROR with a DialogResultCallback.
            e.printStackTrace();
            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(null,
                    appContext.getString(R.string.dialog_text_camera_start_failed, e.getMessage()),
                    appContext.getString(R.string.ok));
            dialog.callback = new DialogResultCallback(this, 2);
            showDialog("ERROR", dialog);
        }
    }
}
