package app.ui;

/**
 * A screen that a child screen tells which tab, page or list position to move to.
 */
public interface SeekCallback {
    void onSeekPosition(int position);
}
