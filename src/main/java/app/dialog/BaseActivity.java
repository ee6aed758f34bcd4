package app.dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's own activities (the function screens, the tab host and the tutorial): an
 * AppCompatActivity, so the screens get the app bar theme and the support fragment manager.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shows a dialog over the activity under tag (the tag the dialog's result names, e.g.
     * "DIALOG_TAG_ERROR_GOTO_PREVIEW"). Nothing is shown once the activity state is saved or the
     * activity is finishing, since a dialog can no longer be committed then.
     */
    public void showDialog(String tag, DialogFragment dialog) {
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        dialog.show(getSupportFragmentManager(), tag);
    }
}
