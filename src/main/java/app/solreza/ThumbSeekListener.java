/*
 * Changes a seek bar's thumb drawable to match its position on every progress change, whether from
 * the user or from code. The fragment's keyBars table supplies a drawable resource id for each
 * progress value.
 */
package app.solreza;

import android.content.Context;
import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBar seekBar;
    public final SongKeyFragment fragment;

    public ThumbSeekListener(SeekBar seekBar, SongKeyFragment fragment) {
        this.seekBar = seekBar;
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        Context context = this.fragment.requireContext();
        // Reads progress from the stored seekBar, not the callback argument. Every reachable
        // progress value needs a keyBars entry, so the bar's max must not exceed keyBars.length -
        // 1.
        this.seekBar.setThumb(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, this.fragment.keyBars[this.seekBar.getProgress()]));
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }
}
