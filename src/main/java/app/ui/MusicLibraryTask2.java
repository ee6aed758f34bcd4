/*
 * Runnable that finishes a song lookup for a SongListFragment held by a BackgroundJob. Kind 0
 * pushes the song's MusicListFragment. Any other kind shows a message dialog built from the
 * no-data strings, with cancel and ok buttons. Both paths require the job's target to be a
 * SongListFragment and its second value to be a SongWithDetails.
 */
package app.ui;

import android.os.BaseBundle;

import app.background.BackgroundJob;
import app.database.SongWithDetails;
import app.dialog2.AppDialogFragment;
import jp.co.renbezo.spnavi.R;

public final class MusicLibraryTask2 implements Runnable {
    public final int kind;
    public final BackgroundJob target;

    public MusicLibraryTask2(BackgroundJob target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        final BackgroundJob owner = target;
        switch (kind) {
            case 0:
                SongListFragment ownerSLF = (SongListFragment) owner.target;
                SongWithDetails songX = (SongWithDetails) owner.second;
                MusicListFragment f = MusicListFragment.newInstance(songX.id);
                ownerSLF.pushFragment(null, f);
                break;
            default:
                SongListFragment ownerSLF2 = (SongListFragment) owner.target;
                SongWithDetails songNo = (SongWithDetails) owner.second;
                AppDialogFragment dlg = AppDialogFragment.newMessageDialog(
                    ownerSLF2.appContext.getString(R.string.dialog_musiclibrary_nodata_title),
                    ownerSLF2.appContext.getString(R.string.dialog_musiclibrary_nodata_message, songNo.title),
                    ownerSLF2.appContext.getString(R.string.cancel),
                    ownerSLF2.appContext.getString(R.string.ok));
                // The fragment becomes the callback, and the song's title and artist go into the
                // dialog's own arguments, which must already exist when newMessageDialog returns.
                dlg.callback = (SongListFragment) owner.target;
                BaseBundle bundle = dlg.getArguments();
                bundle.putString("KEY_TITLE", songNo.title);
                bundle.putString("KEY_ARTIST", songNo.artist);
                SongListFragment ownerSLF3 = (SongListFragment) owner.target;
                ownerSLF3.showDialog("Request", dlg);
                break;
        }
    }
}
