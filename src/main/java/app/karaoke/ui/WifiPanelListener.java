package app.karaoke.ui;

/**
 * Callback for a two-button panel; JoysoundWifiListener implements it.
 */
public interface WifiPanelListener {
    void onCancel();

    void onConfirm();
}
