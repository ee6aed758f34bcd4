/*
 * Seeks the preview fragment's MediaPlayer when the user releases the seek bar, scaling the bar
 * position to the track duration; the other callbacks do nothing.
 */
package app.ui;

import android.media.MediaPlayer;
import android.widget.SeekBar;

public final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		MediaPlayer mp = player.mediaPlayer;
		if (mp != null) {
			int dur = mp.getDuration();
			// E.g. duration 200000 ms and progress 25 of a maximum of 100 give 50000 ms.
			int to = dur * seekBar.getProgress() / seekBar.getMax();
			mp.seekTo(to);
		}
	}
	
	public final VelreRaPreviewFragment player;

	public PlayerSeekListener(VelreRaPreviewFragment pp) {
		player = pp;
	}
	
}
