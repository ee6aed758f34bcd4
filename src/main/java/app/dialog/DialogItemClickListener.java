/*
 * Forwards a tap on a dialog list row to the click listener held in DialogParams, passing the
 * dialog and the tapped position, then dismisses the dialog when params is not cancelable.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final Artist artist;
    public final DialogParams params;

    public DialogItemClickListener(DialogParams dialogParams, Artist artist) {
        this.params = dialogParams;
        this.artist = artist;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((DialogInterface.OnClickListener) this.params.clickListener).onClick(this.artist.dialog, position);
        if (!this.params.cancelable) {
            this.artist.dialog.dismiss();
        }
    }
}
