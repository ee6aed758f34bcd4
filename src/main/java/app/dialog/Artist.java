package app.dialog;

import android.app.Dialog;

/**
 * The dialog a DialogParams list belongs to, as DialogItemClickListener sees it: item clicks are
 * reported against this dialog, which is dismissed unless the params keep it open.
 */
public final class Artist {
    public final Dialog dialog;

    public Artist(Dialog dialog) {
        this.dialog = dialog;
    }
}
