package app.enummap;

/**
 * A screen registered with VelreRaActivity to be told about the machine's karaoke playback state (VideoPreviewFragment.playbackState).
 * The activity's broadcast receiver (MultiEventReceiver) walks the registered listeners and
 * updates each one's state fields, then lets it redraw its controls.
 */
public interface KaraokeStateListener {
}
