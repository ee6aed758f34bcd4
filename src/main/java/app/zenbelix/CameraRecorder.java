/*
 * Records video from the first back-facing camera through camera2. startPreview picks the camera
 * and a preview size, sizes the texture and opens the camera, with the camera's callbacks
 * delivered on handlerProvider's thread. createPreviewSession builds a preview request aimed at
 * previewSurface, and startRepeatingRequest keeps it running on captureSession. prepareRecorder
 * configures a MediaRecorder from the chosen preview size, while the timing fields feed
 * getElapsedMillis and getDuration. release stops a running recording, then closes the session,
 * the camera and the recorder, nulling each so a second call does nothing more.
 */
package app.zenbelix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Collections;

/**
 * Records a video with the back camera (camera2): startPreview opens the camera and shows its
 * picture on a TextureView's surface; prepareRecorder sets up the MediaRecorder that writes the
 * video to a file; the recording session then runs (recording, startTimeMillis); release closes
 * everything. The camera's callbacks run on the recorder's own thread (handlerProvider).
 */
public final class CameraRecorder {
    /**
     * Passed to setMaxDuration, so a recording stops at 60,000 ms and MediaRecorder reports the
     * limit to its info listener.
     */
    private static final int MAX_DURATION_MS = 60 * 1000;

    public final Context context;
    public final Handler handlerProvider;
    private final HandlerThread thread;

    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder requestBuilder;
    public MediaRecorder mediaRecorder;
    public Surface previewSurface;
    public Size previewSize;
    public Uri outputUri;
    public boolean recording;
    public long startTimeMillis;
    public long stopTimeMillis;
    /** The screen told about the recording (set by it). */
    public Object listener;
    public Object callbacks;

    public CameraRecorder(Context context) {
        // The application context is kept so the recorder does not hold an activity alive.
        this.context = context.getApplicationContext();
        // The thread must be started before getLooper is read, so the Handler has a running looper
        // for the camera callbacks.
        this.thread = new HandlerThread("CameraRecorder");
        this.thread.start();
        this.handlerProvider = new Handler(thread.getLooper());
    }

    /** Opens the back camera and shows its picture on the surface texture. */
    @SuppressLint("MissingPermission")
    public void startPreview(SurfaceTexture texture, int width, int height) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            // The first id reporting LENS_FACING_BACK wins; with no back camera the method returns
            // without creating previewSurface or opening anything.
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = id;
                    break;
                }
            }
            if (cameraId == null) {
                return;
            }
            StreamConfigurationMap map = manager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // A null map is turned into a null array, which sends chooseSize to its fallback.
            previewSize = chooseSize(map == null ? null : map.getOutputSizes(SurfaceTexture.class), width, height);
            // The texture buffer is sized before the Surface is made from it, so the preview
            // frames match previewSize.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(texture);
            // Opening is asynchronous: its outcome arrives through CameraStateCallback on
            // handlerProvider's thread.
            manager.openCamera(cameraId, new CameraStateCallback(this), handlerProvider);
        } catch (CameraAccessException | SecurityException e) {
            // On failure, release closes whatever this recorder had already opened.
            release();
        }
    }

    /**
     * Picks the largest-area size within 1920x1080, computing area as a long; {4032x3024,
     * 1920x1080, 1280x720} gives 1920x1080. If none fits, the first listed size is used; with no
     * list, the requested size is used, each side at least 1 (0x0 gives 1x1).
     */
    private static Size chooseSize(Size[] sizes, int width, int height) {
        if (sizes == null || sizes.length == 0) {
            return new Size(Math.max(width, 1), Math.max(height, 1));
        }
        Size best = null;
        for (Size size : sizes) {
            if (size.getWidth() <= 1920 && size.getHeight() <= 1080
                    && (best == null || (long) size.getWidth() * size.getHeight() > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : sizes[0];
    }

    /** Starts the preview session on the opened camera. */
    public void createPreviewSession() {
        // The field is read once, so the null check and the calls below use the same reference.
        CameraDevice camera = cameraDevice;
        if (camera == null || previewSurface == null) {
            return;
        }
        try {
            requestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.addTarget(previewSurface);
            // The session's only output is previewSurface.
            camera.createCaptureSession(Collections.singletonList(previewSurface), new PreviewSessionCallback(this), handlerProvider);
        } catch (CameraAccessException e) {
            release();
        }
    }

    /** Repeats the recorder's capture request on its session. */
    public static void startRepeatingRequest(CameraRecorder recorder) {
        // Returns quietly until both the session and the request exist, so an early call does
        // nothing.
        if (recorder.captureSession == null || recorder.requestBuilder == null) {
            return;
        }
        try {
            recorder.captureSession.setRepeatingRequest(recorder.requestBuilder.build(), null, recorder.handlerProvider);
        } catch (CameraAccessException | IllegalStateException e) {
            // Clearing recording makes getElapsedMillis report 0 after a failed request.
            recorder.recording = false;
        }
    }

    /** Sets up the recorder to write an MPEG-4 video (with sound) to the file, turned by rotation. */
    public void prepareRecorder(FileDescriptor file, int rotation) throws IOException {
        MediaRecorder recorder = mediaRecorder != null ? mediaRecorder : new MediaRecorder();
        // reset returns a reused recorder to its initial state; the setters below follow
        // MediaRecorder's required order of sources, then format and file, then encoders, then
        // prepare.
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(file);
        recorder.setVideoEncodingBitRate(8_000_000);
        recorder.setVideoFrameRate(30);
        // Without a preview size, for example when no back camera was found, the video is
        // 1280x720.
        Size size = previewSize != null ? previewSize : new Size(1280, 720);
        recorder.setVideoSize(size.getWidth(), size.getHeight());
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOrientationHint(rotation);
        recorder.setMaxDuration(MAX_DURATION_MS);
        recorder.setOnInfoListener(new RecordingInfoListener(this));
        try {
            recorder.prepare();
        } catch (IOException e) {
            // Only a recorder created in this call is released here; an existing one stays in
            // mediaRecorder for release().
            if (recorder != mediaRecorder) {
                recorder.release();
            }
            throw e;
        }
        // The field is set only after prepare succeeds.
        mediaRecorder = recorder;
    }

    /** How long the running recording has been going, in ms (0 when not recording). */
    public long getElapsedMillis() {
        // For example, a start at 1,000 with the clock at 4,500 gives 3,500.
        return recording ? System.currentTimeMillis() - startTimeMillis : 0L;
    }

    /** The length of the last recording, in ms. */
    public long getDuration() {
        if (recording) {
            return getElapsedMillis();
        }
        // A stop time not after the start time, such as both still 0, gives 0.
        return stopTimeMillis > startTimeMillis ? stopTimeMillis - startTimeMillis : 0L;
    }

    public long getRecordingDuration() {
        return getDuration();
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    public Uri getVideoUri() {
        return outputUri;
    }

    /** Stops a recording and closes the camera. */
    public void release() {
        if (recording && mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid data was recorded; catching it lets
                // the session, camera and recorder still be closed.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            recording = false;
            stopTimeMillis = System.currentTimeMillis();
        }
        // The session is closed before its camera device, and the recorder is released last.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
