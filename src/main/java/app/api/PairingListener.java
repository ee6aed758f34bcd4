package app.api;

/**
 * Told by PairingManager, on the main thread, when the app becomes paired with a machine or the
 * pairing ends.
 */
public interface PairingListener {
    void onPairingStateChanged(boolean paired);
}
