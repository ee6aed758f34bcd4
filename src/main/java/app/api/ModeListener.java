package app.api;

/**
 * Told by RoomManager when the app switches between Normal and SX mode.
 */
public interface ModeListener {
    void onModeChanged(RoomManager roomManager, AppMode mode);
}
