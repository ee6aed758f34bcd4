/*
 * Callback that receives a dialog fragment and an integer result code.
 */
package app.dialog2;

public interface ChoiceListener {
    void onResult(AppDialogFragment dialog2, int resultCode);
}
