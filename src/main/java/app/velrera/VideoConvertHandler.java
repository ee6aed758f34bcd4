/*
 * Finishes a video conversion for the preview screen reached through session.authHolder. On
 * success it moves the converted temp file into place, opens a VideoPreviewFragment for it and
 * hides the transcoding overlay. On failure it shows an error dialog with code 1008-1, logs the
 * event and hides the overlay. Both callbacks first run a static helper on the export data, even
 * when no holder is set.
 */
package app.velrera;

import android.view.View;

import java.io.File;

import jp.co.renbezo.spnavi.R;

import app.dialog2.AppDialogFragment;
import app.dialog2.AuthCredentialHolder;
import trackers.MovieViewModel;
import app.stamp.AppLogger;
import app.ui.VideoPreviewFragment;
import app.ui.VelreRaPreviewFragment;

import app.stamp.v_2;

import app.network.i1_2;
import app.network.k0_2;
import app.network.m_2;
import app.network.n0_2;
import app.network.y_2;

public final class VideoConvertHandler {

    public final MovieViewModel session;

    public VideoConvertHandler(MovieViewModel session) {
        this.session = session;
    }

    public void onConvertSuccess(m_2 exportSession, n0_2 exportInfo) {
        prepareSession(this, exportSession, exportInfo);
        // A null holder means there is no preview screen to update, so only the helper runs.
        AuthCredentialHolder holder = (AuthCredentialHolder) this.session.authHolder;
        if (holder != null) {
            VelreRaPreviewFragment videoPreviewFragment = (VelreRaPreviewFragment) holder.owner;
            // The file move and navigation happen only while a transcoder is set, and clearing it
            // afterwards makes a repeated success callback skip them.
            if (videoPreviewFragment.transcoder != null) {
                String finalVideoPath = (String) holder.outputPath;
                // An existing output file wins: the temp file is deleted instead of being renamed
                // over it.
                if (new File(finalVideoPath).isFile()) {
                    new File((String) holder.tempPath).delete();
                } else {
                    new File((String) holder.tempPath).renameTo(new File(finalVideoPath));
                }
                // The fragment is pushed under the tag VideoTransferring and carries the preview
                // fragment's record mode.
                videoPreviewFragment.pushFragment("VideoTransferring", VideoPreviewFragment.newInstance(finalVideoPath, videoPreviewFragment.recordMode));
            }
            videoPreviewFragment.transcoder = null;
            if (videoPreviewFragment.transcodingOverlay != null) {
                videoPreviewFragment.transcodingOverlay.setVisibility(View.GONE);
            }
        }
    }

    public static void readSession(m_2 exportSession) {
        y_2 exportItem = exportSession.a.get(0).a.get(0);
    }

    public static void prepareSession(VideoConvertHandler infoPanelListener, m_2 exportSession,
                                      n0_2 exportInfo) {
        y_2 item01 = exportSession.a.get(0).a.get(0);
        v_2 stampRepository = new v_2(exportInfo);
    }

    public void onConvertFailure(m_2 info,
                                 n0_2 root, k0_2 exportException) {
        prepareFailureSession(this, info, root, exportException);
        AuthCredentialHolder holder = (AuthCredentialHolder) session.authHolder;
        if (holder != null) {
            VelreRaPreviewFragment videoPreviewFragment = (VelreRaPreviewFragment) holder.owner;
            // The dialog uses an empty tag, a fixed title and message containing error code
            // 1008-1, and the app's OK string as its button.
            videoPreviewFragment.showDialog("", AppDialogFragment.newMessageDialog("動画を表示できませんでした", "動画の準備中にエラーが発生しました。もう一度やり直してください。\n（エラーコード：1008-1）",
                    videoPreviewFragment.appContext.getString(R.string.ok)));
            AppLogger.logMovieEvent(videoPreviewFragment.appContext, "1008-1", "video convert failed. [IOException]");
            if (videoPreviewFragment.transcodingOverlay != null) {
                videoPreviewFragment.transcodingOverlay.setVisibility(View.GONE);
            }
        }
    }

    public static void prepareFailureSession(VideoConvertHandler convertHandler, m_2 info,
                                             n0_2 root, k0_2 exportException) {
        y_2 differenceItem001 = info.a.get(0).a.get(0);
        v_2 repository0 = new v_2(root);
        i1_2 failureEvent0 = new i1_2(exportException);
    }

}
