package app.api;

/**
 * The app's two modes: Normal (navi servers, app id 0000200) and SX (QR room mode, app id
 * 0001400).
 */
public enum AppMode {
    Normal,
    SX
}
