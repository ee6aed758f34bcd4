/*
 * Mode 0 restores full volume and then pauses the owner's player. Any other mode maps the play
 * position onto the progress bar and reposts itself every 100 ms, stopping once the player is
 * null.
 */
package app.ui;

import android.media.MediaPlayer;

/**
 * 再生の一時停止と再生位置表示の更新を行う
 */
public final class PlaybackTask implements Runnable {
	public final int mode;
	public final MediaPlayerListener owner;

	public PlaybackTask(MediaPlayerListener listener, int mode) {
		this.mode = mode;
		this.owner = listener;
	}

	@Override
	public final void run() {
		switch(mode) {
		case 0:
			// 音量を戻して一時停止する
			owner.owner.mediaPlayer.setVolume(1.0f, 1.0f);
			owner.owner.mediaPlayer.pause();
			break;
		default:
			// 再生位置をプログレスバーに反映し、100ms 後に再実行する
			MediaPlayer mp = owner.owner.mediaPlayer;
			if (null != mp) {
				int position = mp.getCurrentPosition() / 1000;
				int duration = owner.owner.mediaPlayer.getDuration() / 1000;
				if (0 != duration) {
					// Skipped while the bar is pressed, so a drag in progress is not overwritten.
					if (null != owner.owner.progressBar && !owner.owner.progressBar.isPressed()) {
						// Whole seconds are used. For example, 30 s of 240 s with max 1000 gives
						// 1000 * 30 / 240 = 125.
						int progress = (owner.owner.progressBar.getMax() * position) / duration;
						owner.owner.progressBar.setProgress(progress);
					}
				}
				owner.owner.uiHandler.postDelayed(this, 100L);
			}
			break;
		}
	}
}
