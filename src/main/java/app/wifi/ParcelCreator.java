package app.wifi;

/**
 * Run by WifiStateManager after each Wi-Fi on/off change: the manager recomputes the combined
 * karaoke network state and reports it to its listener.
 */
public final class ParcelCreator implements Runnable {
    public final KaraokeNetworkManager manager;

    public ParcelCreator(KaraokeNetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.reportState();
    }
}
