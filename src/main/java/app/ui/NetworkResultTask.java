/*
 * Runnable whose mode picks what happens to the SongListFragment stored as owner.target. Modes 0
 * and 1 both show an HTTP error dialog for the status in value, with the fragment as the dialog's
 * callback. Any other mode pushes a SongDetailFragment for the song id in value.
 */
package app.ui;

import app.background.BackgroundJob;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;

public final class NetworkResultTask implements Runnable {

    public final int mode;
    public final BackgroundJob owner;
    /**
     * Holds an HTTP status in modes 0 and 1 and a song id in every other mode.
     */
    public final int value;

    public NetworkResultTask(BackgroundJob owner, int value, int mode) {
        super();

        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        switch(this.mode) {
            case 0:
                // owner.target must be a SongListFragment, or this cast throws ClassCastException.
                AppDialogFragment errorDialog0 = ErrorDialogFragment.newHttpErrorDialog(((SongListFragment) this.owner.target).appContext, this.value);
                BaseFragment owner0 = (SongListFragment) this.owner.target;
                errorDialog0.callback = owner0;
                owner0.showDialog("Network", errorDialog0);
                return;
            case 1:
                AppDialogFragment errorDialog1 = ErrorDialogFragment.newHttpErrorDialog(((SongListFragment) this.owner.target).appContext, this.value);
                BaseFragment owner1 = (SongListFragment) this.owner.target;
                errorDialog1.callback = owner1;
                owner1.showDialog("Network", errorDialog1);
                return;
            default:
                // The second argument is always -1 here.
                SongDetailFragment fragment = SongDetailFragment.newInstance(this.value, -1);
                SongListFragment owner2 = (SongListFragment) this.owner.target;
                owner2.pushFragment(null, fragment);
        }
    }
}
