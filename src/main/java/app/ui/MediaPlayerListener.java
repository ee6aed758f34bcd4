/*
 * Receives the MediaPlayer callbacks for the preview screen that owns it and writes the player
 * state back into that screen's fields. On prepare it records the player, starts it muted with
 * cropping scale, fits the video to the surface and posts two follow-up tasks to the screen's UI
 * handler. On completion it pauses and rewinds. On error it releases the player and, for a
 * malformed file, shows a message dialog.
 */
package app.ui;

import android.media.MediaPlayer;

import jp.co.renbezo.spnavi.R;
import app.media2.AndroidUtil;
import app.dialog2.AppDialogFragment;

public final class MediaPlayerListener implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "MediaPlayerListener";

    public final VelreRaPreviewFragment owner;

    public MediaPlayerListener(VelreRaPreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (owner.mediaPlayer != null) {
            owner.pausePlayback();
            // Rewinds instead of releasing, so the preview can be played again.
            owner.mediaPlayer.seekTo(0);
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        String error = "onError what:" + what + " extra:" + extra;
        AndroidUtil.logWarning(TAG, error);

        // The failed player is released and the field cleared, so later code sees no player.
        owner.playerPrepared = false;

        if (owner.mediaPlayer != null) {
            owner.mediaPlayer.release();
            owner.mediaPlayer = null;
        }

        // Only an unknown error with the malformed extra code shows the dialog; other errors are
        // just logged.
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            String title = "選択された動画は再生できません";
            String message = "ファイルが壊れているか非対応フォーマットのためプレビューを表示できませんでした。（エラーコード：1014）";

            AppDialogFragment dialog = AppDialogFragment.newMessageDialog(title, message, owner.appContext.getString(R.string.ok));
            dialog.setCancelable(false);
            // The dialog cannot be cancelled and reports back to the owner screen; showDialog
            // queues it under "VideoError" if the screen is paused.
            dialog.callback = owner;

            owner.showDialog("VideoError", dialog);
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        String error = "onInfo what:" + what + " extra:" + extra;
        AndroidUtil.logInfo(TAG, error);

        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        owner.mediaPlayer = mp;
        owner.playerPrepared = true;

        // Volume 0 on both channels: the preview plays muted.
        mp.setVolume(0F, 0F);

        owner.mediaPlayer.start();

        owner.uiHandler.post(new DelayedRunnable(this, 0));

        owner.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        if (owner.surfaceView != null) {
            owner.surfaceView.getHolder();

            // The video is fitted to the surface's measured width and height, and only when the
            // surface exists.
            owner.updateVideoSize(mp, owner.surfaceView.getMeasuredWidth(), owner.surfaceView.getMeasuredHeight());
        }

        // The second follow-up task runs 500 ms after preparation; the first was posted with no
        // delay.
        owner.uiHandler.postDelayed(new DelayedRunnable(this, 1), 500);
    }
}
