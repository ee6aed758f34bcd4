package app.api;

/**
 * Lets a screen follow the machine connection while it is shown: a registered listener hears each
 * pairing state change from PairingManager until it unregisters.
 */
public final class ConnectionNotifier {
    public static final ConnectionNotifier instance = new ConnectionNotifier();

    private ConnectionNotifier() {
    }

    public void register(PairingListener listener) {
        PairingManager.Session.addListener(listener);
    }

    public void unregister(PairingListener listener) {
        PairingManager.Session.removeListener(listener);
    }
}
