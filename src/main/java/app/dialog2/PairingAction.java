/*
 * Dialog choice handler that, whatever its kind, runs a MovieViewModel on the application's
 * repositories and then opens PairingActivity from the dialog fragment's activity. Both switch
 * branches do the same thing, so the kind does not change the outcome.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

import trackers.MovieViewModel;

public final class PairingAction implements ChoiceListener {

    public final int kind;
    /**
     * Used only to build the PairingActivity intent; the activity that starts it comes from the
     * fragment.
     */
    public final Context context;

    public PairingAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onResult(AppDialogFragment fragment, int action) {
        switch(this.kind) {
        case 0:
            (new MovieViewModel(SpnaviApplication.repositories)).execute();
            Activity activity = fragment.getActivity();
            Intent intent = PairingActivity.createIntent(this.context);
            activity.startActivity(intent);
            break;
        default:
            (new MovieViewModel(SpnaviApplication.repositories)).execute();
            Activity defaultActivity = fragment.getActivity();
            Intent defaultIntent = PairingActivity.createIntent(this.context);
            defaultActivity.startActivity(defaultIntent);
        }

    }
}
