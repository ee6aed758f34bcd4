/*
 * When playback ends, stops playback on the player screen, resets its seek bar to zero unless a
 * seek is under way, and rewinds the player to the start.
 */
package app.ui;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
    public final SongDetailFragment playerScreen;

    public PlaybackCompletionListener(SongDetailFragment songDetailFragment)
    {
        playerScreen = songDetailFragment;
    }

    public final void onCompletion(MediaPlayer mediaplayer)
    {
        playerScreen.stopPlayback();
        if(!playerScreen.seekingTouch && !playerScreen.seeking)
            playerScreen.playTimeSeekBar.setProgress(0);
        if(playerScreen.mediaPlayer != null)
        {
            // Marks a seek as pending before seekTo(0) so the seek state is set while the rewind
            // runs.
            playerScreen.seeking = true;
            playerScreen.mediaPlayer.seekTo(0);
        }
    }
}
