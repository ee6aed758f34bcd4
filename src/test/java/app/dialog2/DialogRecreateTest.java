/*
 * Shows each dialog fragment in a bare FragmentActivity, recreates the activity and finds the
 * dialog again by tag. It then checks that the restored instance keeps its mode or variant.
 * Recreation builds a new fragment instance, so a mode passed only to a constructor does not come
 * back unless the arguments or saved state carry it. Two dialogs here are built with a mode
 * constructor plus an argument bundle, as their screens build them.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.dialog.ErrorDialogs;
import app.ui.BgvSelectDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A dialog that is showing when its activity is recreated (e.g. on rotation) comes back in the same mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogRecreateTest {

    private static DialogFragment recreated(DialogFragment dialog) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        dialog.show(controller.get().getSupportFragmentManager(), "shown");
        // Without this the show would still be pending when recreate runs, and the tag lookup
        // afterwards could find nothing.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.recreate();
        // The fragment found is the instance the fragment manager rebuilt for the new activity,
        // not the one passed in.
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("shown");
    }

    @Test
    public void appDialogKeepsItsMode() {
        DialogInputField[] fields = {};
        // A text-field dialog with no fields expects mode 0, and a message dialog expects mode 1.
        assertEquals(0, ((AppDialogFragment) recreated(AppDialogFragment.newTextFieldDialog("Title", null, fields, "OK"))).mode);
        assertEquals(1, ((AppDialogFragment) recreated(AppDialogFragment.newMessageDialog("Title", "Message", "OK"))).mode);
    }

    @Test
    public void networkDialogKeepsItsMode() {
        assertEquals(0, ((NetworkDialogFragment) recreated(NetworkDialogFragment.newInstance("KARAOKE"))).mode);
        NetworkDialogFragment viaServer = new NetworkDialogFragment(1); // as the pairing screen builds it
        Bundle args = new Bundle();
        // DIALOG_MODE is set to the same 1 given to the constructor, and the rebuilt instance is
        // expected to report it.
        args.putInt("DIALOG_MODE", 1);
        viaServer.setArguments(args);
        assertEquals(1, ((NetworkDialogFragment) recreated(viaServer)).mode);
    }

    @Test
    public void multiTypeDialogKeepsItsVariant() {
        MultiTypeDialogFragment sheet = ErrorDialogs.createMultiChoiceDialog("Save", null, new CharSequence[] {"A", "B"}, null, true);
        // A multi-choice sheet expects variant 2 after recreation.
        assertEquals(2, ((MultiTypeDialogFragment) recreated(sheet)).getVariant());
    }

    @Test
    public void errorDialogKeepsItsMode() {
        ErrorDialogFragment dialog = ErrorDialogFragment.newHttpErrorDialog(RuntimeEnvironment.getApplication(), 401);
        // An error dialog for HTTP 401 expects mode2 to be 0.
        assertEquals(0, ((ErrorDialogFragment) recreated(dialog)).mode2);
    }

    @Test
    public void bgvDialogIsRecreated() {
        BgvSelectDialog dialog = new BgvSelectDialog(1); // as the song detail screen builds it
        Bundle args = new Bundle();
        args.putCharSequenceArray("DIALOG_BUTTONS", new CharSequence[] {"Cancel", "OK"});
        args.putStringArray("BGV_TYPES", new String[] {"A", "B"});
        dialog.setArguments(args);
        assertEquals(1, ((BgvSelectDialog) recreated(dialog)).mode);
    }
}
