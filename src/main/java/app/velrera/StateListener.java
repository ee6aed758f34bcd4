package app.velrera;

/**
 * Receiver of VelreRaSender's state broadcasts (connection, play/pause, seek, volume, karaoke
 * state). The service that owns the sender (VelreRaService) implements it and is set as the
 * sender's listener; the sender sends the broadcasts through it.
 */
public interface StateListener {
}
