package app.dialog;

/**
 * Told by MultiEventReceiver (code 0) that the broadcast it registered for arrived.
 */
public interface BroadcastListener {
    void onBroadcast();
}
