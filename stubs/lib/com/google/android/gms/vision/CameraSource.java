/*
 * Stand-in for com.google.android.gms.vision.CameraSource (Google Play services vision). Opens
 * the camera facing the chosen way, shows its preview on the given surface and passes preview
 * frames to the detector, one at a time on a worker thread (frames that arrive while one is
 * being read are dropped).
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("deprecation")
public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Detector<?> detector;
    private final int facing;
    private final boolean autoFocus;
    private Camera camera;
    private Size previewSize;
    private ExecutorService worker;
    private final AtomicBoolean busy = new AtomicBoolean(false);

    private CameraSource(Detector<?> detector, int facing, boolean autoFocus) {
        this.detector = detector;
        this.facing = facing;
        this.autoFocus = autoFocus;
    }

    /** Opens the camera and starts its preview on holder; frames go to the detector. */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        int wanted = facing == CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            throw new IOException("No camera facing " + facing);
        }
        Camera opened;
        try {
            opened = Camera.open(id);
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera " + id, e);
        }
        if (opened == null) {
            throw new IOException("Could not open camera " + id);
        }
        Camera.Parameters parameters = opened.getParameters();
        if (autoFocus) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                opened.setParameters(parameters);
            }
        }
        // This stub keeps whatever preview size the camera already has, whereas the public
        // CameraSource chooses a supported size close to the one requested from its builder.
        Camera.Size size = opened.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        previewSize = new Size(width, height);
        worker = Executors.newSingleThreadExecutor();
        final ExecutorService frameWorker = worker;
        opened.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera cam) {
                if (data == null || !busy.compareAndSet(false, true)) {
                    return;
                }
                frameWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            detector.receiveFrame(new Frame(data, width, height));
                        } finally {
                            busy.set(false);
                        }
                    }
                });
            }
        });
        opened.setPreviewDisplay(holder);
        opened.startPreview();
        camera = opened;
        return this;
    }

    /** Stops the preview and closes the camera; start may be called again. */
    public synchronized void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    /** Stops and releases the detector. */
    public void release() {
        stop();
        detector.release();
    }

    /** The preview size in use after start (null before). */
    public Size getPreviewSize() {
        return previewSize;
    }

    public static class Builder {
        private final Detector<?> detector;
        private int facing = CAMERA_FACING_BACK;
        private boolean autoFocus;

        /**
         * The context is ignored and neither argument is checked here, whereas the public builder
         * throws IllegalArgumentException for a null context or detector.
         */
        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            this.autoFocus = enabled;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, facing, autoFocus);
        }
    }
}
