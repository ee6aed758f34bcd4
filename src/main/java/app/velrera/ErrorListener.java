package app.velrera;

/**
 * Receiver of VelreRaSender's transfer errors (error number and detail), broadcast through the
 * owning service (VelreRaService), which implements it and is set as the sender's errorListener.
 */
public interface ErrorListener {
}
