/*
 * Callback receiving a ListDialogFragment and the selected list position.
 */
package app.dialog2;

public interface SelectionListener {

   void onSelected(ListDialogFragment fragment, int position);
}
