package app.dialog2;

/**
 * Receives the button a ConfirmDialog was closed with.
 */
public interface DialogCallback {
    void onResult(ConfirmDialog dialog, int which);
}
