package app.wifi;

/**
 * Receiver of the karaoke network state that KaraokeNetworkManager computes; the connection
 * service (KaraokeConnectionService2) registers itself as the manager's listener and gets the
 * combined state through its broadcastNetworkState.
 */
public interface ConnectionCallback {
}
