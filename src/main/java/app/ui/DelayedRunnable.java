package app.ui;

/**
 * Steps run on the preview's UI handler once the muted preview has started (MediaPlayerListener).
 * kind 0: the play button shows the playing state (drawable level 1), as a tap on it would.
 * kind 1 (posted 500 ms later): the progress updater starts, which also fades the button out.
 */
public final class DelayedRunnable implements Runnable {
    public final MediaPlayerListener listener;
    public final int kind;

    public DelayedRunnable(MediaPlayerListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        VelreRaPreviewFragment fragment = listener.owner;
        // The fragment's view may be gone by the time this runs.
        if (fragment.playPauseButton == null || fragment.mediaPlayer == null) {
            return;
        }
        switch (kind) {
            case 0:
                fragment.playPauseButton.getDrawable().setLevel(1);
                break;
            default:
                fragment.uiHandler.removeCallbacks(fragment.progressUpdater);
                if (fragment.mediaPlayer.isPlaying()) {
                    fragment.uiHandler.post(fragment.progressUpdater);
                }
                break;
        }
    }
}
