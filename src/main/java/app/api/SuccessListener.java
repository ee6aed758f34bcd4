package app.api;

/**
 * Told when a list (special list, special index) has been loaded: the status (0 for success)
 * and the loaded data.
 */
public interface SuccessListener {
    void onComplete(int status, Object data);
}
