/*
 * Receives a dialog's result code and string values.
 */
package app.dialog2;

public interface ResultListener {
    void onResult(AppDialogFragment dialog, int resultCode, String[] values);
}
