package app.enummap;

/**
 * A screen registered with VelreRaActivity to be told about the seek state of the video sent (VideoPreviewFragment.seekState).
 * The activity's broadcast receiver (MultiEventReceiver) walks the registered listeners and
 * updates each one's state fields, then lets it redraw its controls.
 */
public interface SeekStateListener {
}
