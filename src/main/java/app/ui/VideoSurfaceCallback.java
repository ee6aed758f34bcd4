/*
 * Plays a looping bundled video on the owner's surface, creating the player when the surface
 * appears and releasing it when the surface goes away. The playback position is saved on destroy
 * and restored on the next create, so playback resumes where it stopped.
 */
package app.ui;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import jp.co.renbezo.spnavi.R;

/**
 * VideoSurfaceCallback
 */
public final class VideoSurfaceCallback implements SurfaceHolder.Callback {

    public final VelreRaFragment owner;
    /**
     * Millisecond position to resume from; it starts at 0 and is updated on each surface destroy.
     */
    public int seekPosition;

    /**
     * Constructor
     */
    public VideoSurfaceCallback(VelreRaFragment owner) {
        this.owner = owner;
        this.seekPosition = 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 処理なし
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        owner.mediaPlayer = MediaPlayer.create(owner.appContext, R.raw.video_transfer_2);
        owner.mediaPlayer.setDisplay(holder);
        owner.mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        owner.mediaPlayer.setLooping(true);
        owner.mediaPlayer.start();
        // The seek happens after start, jumping the new player to the saved position, which is 0
        // on the first surface.
        owner.mediaPlayer.seekTo(this.seekPosition);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The position is read before release, because the released player cannot report it.
        this.seekPosition = owner.mediaPlayer.getCurrentPosition();
        owner.mediaPlayer.release();
        // Clearing the reference leaves owner.mediaPlayer null until the next surfaceCreated.
        owner.mediaPlayer = null;
    }
}
