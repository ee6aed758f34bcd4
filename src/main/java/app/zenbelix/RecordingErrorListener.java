/*
 * Logs each MediaRecorder error verbosely with its what and extra codes and takes no other action.
 */
package app.zenbelix;

import android.media.MediaRecorder;

import app.media2.AndroidUtil;

public final class RecordingErrorListener implements MediaRecorder.OnErrorListener {
    @Override
    public final void onError(MediaRecorder recorder, int what, int extra) {
        AndroidUtil.logVerbose("MediaRecorder", "[onError] what:" + what + " extra:" + extra);
    }
}
