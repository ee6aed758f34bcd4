/*
 * Transcode callbacks update VelreRaPreviewFragment's progress bar, loading image, overlay and
 * transcoder field. onCompleted and onFailed both hide the overlay and set fragment.transcoder to
 * null, then act only if the fragment is still added: completion opens the preview with the output
 * path, failure shows a toast. onCanceled only deletes the files and leaves the overlay and the
 * transcoder field alone.
 */
package app.dialog2;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.media2.AndroidUtil;
import app.ui.VelreRaPreviewFragment;
import app.ui.VideoPreviewFragment;
import jp.co.renbezo.spnavi.R;

/**
 * Progress and end of a video transcode started by VelreRaPreviewFragment. The transcoder writes
 * tempFile; once it has finished, tempFile becomes outputFile and the transfer screen opens with
 * it. A failed or cancelled transcode leaves no file behind.
 */
public final class VideoTranscoderCallback {
    public final VelreRaPreviewFragment fragment;
    public final String outputFile;
    public final String tempFile;

    public VideoTranscoderCallback(VelreRaPreviewFragment fragment, String outputFile, String tempFile) {
        this.fragment = fragment;
        this.outputFile = outputFile;
        this.tempFile = tempFile;
    }

    /** percent runs from 0 to 100. */
    public final void onProgress(int percent) {
        if (fragment.progressBar != null) {
            fragment.progressBar.setProgress(percent);
        }
    }

    public final void onCompleted() {
        File temp = new File(tempFile);
        File output = new File(outputFile);
        if (temp.isFile()) {
            // Any earlier output is removed before the rename. If the rename then fails, the error
            // is only logged, and the output.isFile() check below skips the transfer screen.
            output.delete();
            if (!temp.renameTo(output)) {
                AndroidUtil.logError("VelreRa", "transcoded file could not be renamed: " + tempFile);
            }
        }
        hideOverlay();
        fragment.transcoder = null;
        // isAdded() keeps a detached fragment from pushing a screen; output.isFile() also covers a
        // transcode that never produced tempFile.
        if (fragment.isAdded() && output.isFile()) {
            fragment.pushFragment("VideoTransferring", VideoPreviewFragment.newInstance(outputFile, fragment.recordMode));
        }
    }

    public final void onFailed(Exception error) {
        AndroidUtil.logError("VelreRa", "transcode failed: " + error);
        deleteFiles();
        hideOverlay();
        fragment.transcoder = null;
        if (fragment.isAdded()) {
            Toast.makeText(fragment.appContext, fragment.appContext.getString(R.string.velrera_transcode_failed), Toast.LENGTH_LONG).show();
        }
    }

    public final void onCanceled() {
        // Unlike onFailed, this neither hides the overlay nor clears fragment.transcoder.
        deleteFiles();
    }

    private void deleteFiles() {
        new File(tempFile).delete();
        new File(outputFile).delete();
    }

    private void hideOverlay() {
        // The drawable is stopped only when it is an AnimationDrawable; any other drawable is left
        // as it is.
        if (fragment.loadingImage != null && fragment.loadingImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) fragment.loadingImage.getDrawable()).stop();
        }
        if (fragment.transcodingOverlay != null) {
            fragment.transcodingOverlay.setVisibility(View.GONE);
        }
    }
}
