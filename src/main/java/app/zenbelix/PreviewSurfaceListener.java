/*
 * Ties a TextureView's surface life to the camera recorder. Preview starts when the surface
 * becomes available, the preview transform is recomputed on each size report, and the recorder is
 * released when the surface goes away. RecordingFragment installs it in onResume only when the
 * surface was not yet ready.
 */
package app.zenbelix;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.media2.AndroidUtil;
import kotlin.jvm.internal.Intrinsics;

public final class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    public final RecordingFragment fragment;
    public final CameraRecorder recorder;
    public final TextureView view;

    public PreviewSurfaceListener(RecordingFragment recordingFragment, CameraRecorder cameraRecorder, TextureView textureView) {
        this.fragment = recordingFragment;
        this.recorder = cameraRecorder;
        this.view = textureView;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
        AndroidUtil.logInfo("VideoRecorder", "PreviewViewSize width:" + i + " height:" + i2);
        // Preview starts at the view's own width and height, while the transform below uses the
        // sizes the callback reported.
        this.recorder.startPreview(surfaceTexture, this.view.getWidth(), this.view.getHeight());
        // updatePreviewTransform applies a matrix only when the recorder already has a
        // previewSize; otherwise this call leaves the view unchanged.
        RecordingFragment.updatePreviewTransform(this.fragment, i, i2);
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
        this.recorder.release();
        // Returning true tells TextureView to release the SurfaceTexture itself, so nothing here
        // keeps using it after this call.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
        AndroidUtil.logInfo("VideoRecorder", "PreviewViewSize width:" + i + " height:" + i2);
        RecordingFragment.updatePreviewTransform(this.fragment, i, i2);
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Called for every new frame; nothing is done per frame.
        Intrinsics.checkNotNullParameter(surfaceTexture, "surface");
    }
}
