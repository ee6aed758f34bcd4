/*
 * Runs one of two follow-ups for a SongListFragment reached through a BackgroundJob's target.
 * Actions 0 and 1 do the same thing: they show an HTTP error dialog for the stored code, tagged
 * "Network" with the fragment as callback. Every other action passes the code to
 * SongDetailFragment.newInstance and pushes that detail screen onto the list fragment.
 */
package app.ui;

import app.background.BackgroundJob;
import app.dialog2.AppDialogFragment;
import app.dialog2.ErrorDialogFragment;

public final class NetworkTask2 implements Runnable {
    public final int action;
    public final BackgroundJob job;
    /**
     * Read as an HTTP status by actions 0 and 1 and as the first newInstance argument by every
     * other action.
     */
    public final int code;

    public NetworkTask2(BackgroundJob job, int code, int action) {
        this.action = action;
        this.job = job;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                {
                    BackgroundJob job = this.job;
                    AppDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(((SongListFragment) job.target).appContext, code);
                    BaseFragment fragment = (SongListFragment) job.target;
                    dialog.callback = fragment;
                    fragment.showDialog("Network", dialog);
                    return;
                }
            case 1:
                {
                    BackgroundJob job = this.job;
                    AppDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(((SongListFragment) job.target).appContext, code);
                    BaseFragment fragment = (SongListFragment) job.target;
                    dialog.callback = fragment;
                    fragment.showDialog("Network", dialog);
                    return;
                }
            // The second newInstance argument is always -1 here, and pushFragment gets null as its
            // first argument.
            default:
                {
                    SongDetailFragment detailFragment = SongDetailFragment.newInstance(code, -1);
                    ((SongListFragment) this.job.target).pushFragment(null, detailFragment);
                    return;
                }
        }
    }
}
