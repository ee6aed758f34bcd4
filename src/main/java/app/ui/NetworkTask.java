/*
 * Acts on the AlbumSongsFragment held as the target of its owner job. Kinds 0 and 1 build an HTTP
 * error dialog from index, make the fragment the dialog's callback, and show it under the tag
 * "Network". Any other kind opens a SongDetailFragment for index by pushing it onto the fragment's
 * navigation.
 */
package app.ui;

import app.background.BackgroundJob;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;

public final class NetworkTask implements Runnable {
    public final BackgroundJob owner;
    public final int index;
    public final int kind;

    public NetworkTask(BackgroundJob owner, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BackgroundJob job = this.owner;
                String tag = "Network";
                AppDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(((AlbumSongsFragment) job.target).appContext, index);
                BaseFragment fragment = (AlbumSongsFragment) job.target;
                dialog.callback = fragment;
                fragment.showDialog(tag, dialog);
                return;
            }
            case 1: {
                BackgroundJob job = this.owner;
                String tag = "Network";
                AppDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(((AlbumSongsFragment) job.target).appContext, index);
                BaseFragment fragment = (AlbumSongsFragment) job.target;
                dialog.callback = fragment;
                fragment.showDialog(tag, dialog);
                return;
            }
            default: {
                // The second argument, -1, goes unchanged to newInstance, and pushFragment is
                // given no tag.
                SongDetailFragment fragment = SongDetailFragment.newInstance(this.index, -1);
                ((AlbumSongsFragment) this.owner.target).pushFragment(null, fragment);
                return;
            }
        }
    }
}
