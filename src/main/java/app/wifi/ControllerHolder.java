/*
 * Wraps one KaraokeNetworkManager reference in a final field, fixed at construction.
 */
package app.wifi;

public final class ControllerHolder {
    public final KaraokeNetworkManager controller;

    public ControllerHolder(KaraokeNetworkManager controller) {
        this.controller = controller;
    }
}
