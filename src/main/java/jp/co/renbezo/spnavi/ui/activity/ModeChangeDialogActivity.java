/*
 * Starts an activity or service only once the app's room mode matches the one the caller needs,
 * and asks the user to switch first when it does not. The target intent and the mode name travel
 * as extras. onCreate either relays the target at once and finishes, or shows a two-button dialog
 * tagged with the action, whose arguments repeat the mode and the target. onResult reads them
 * back, switches the mode, resets RoomManager and drops pairing when still needed, relays the
 * target and finishes in every case.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.api.AppMode;
import app.api.PairingManager;
import app.api.RoomManager;

import app.dialog.BaseDialogActivity;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;

import jp.co.renbezo.spnavi.R;

public class ModeChangeDialogActivity extends BaseDialogActivity implements ChoiceListener {
    public static Intent createIntent(final Context context,
            final AppMode mode, final Intent intent) {
        Intent i = new Intent(context, ModeChangeDialogActivity.class);
        i.setAction("ACTION_START_ACTIVITY");
        // The mode is stored by enum name and read back with AppMode.valueOf, so a missing or
        // unknown name throws there.
        i.putExtra("EXTRA_MODE", mode.name());
        i.putExtra("EXTRA_DATA", intent);
        return i;
    }

    /**
     * Wraps an activity intent: it starts once the app is in the given mode, after the user
     * agreed to switch when it is not.
     */
    public static Intent createIntentWithMode(final Context context,
            final AppMode mode, final Intent intent) {
        // Builds the same intent as createIntent, which always uses the activity action.
        return createIntent(context, mode, intent);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        if ("ACTION_START_ACTIVITY".equals(action)) {
            final AppMode mode = AppMode.valueOf(intent.getStringExtra("EXTRA_MODE"));
            final Intent relay = intent.getParcelableExtra("EXTRA_DATA");

            AppDialogFragment dialog;
            // When the app is already in the requested mode, no dialog appears and the target
            // starts at once.
            if (RoomManager.instance.getMode(getApplicationContext()) == mode) {
                startActivity(relay);
                finish();
            }
            else if (mode == AppMode.Normal) {
                dialog = AppDialogFragment.newMessageDialog(null,
                        getString(R.string.mode_change_dialog_for_sx_off),
                        getString(R.string.cancel), getString(R.string.ok));
                // Mode and target are copied into the dialog arguments because onResult reads them
                // from the dialog, not from the activity intent.
                Bundle args = dialog.getArguments();
                args.putString("EXTRA_MODE", mode.name());
                args.putParcelable("EXTRA_DATA", relay);

                dialog.show(getSupportFragmentManager(), "ACTION_START_ACTIVITY");
            }
            else {
                dialog = AppDialogFragment.newMessageDialog(null,
                        getString(R.string.mode_change_dialog_for_sx_on),
                        getString(R.string.cancel), getString(R.string.ok));
                Bundle args = dialog.getArguments();
                args.putString("EXTRA_MODE", mode.name());
                args.putParcelable("EXTRA_DATA", relay);

                dialog.show(getSupportFragmentManager(), "ACTION_START_ACTIVITY");
            }
        }
        else if ("ACTION_START_SERVICE".equals(action)) {
            final AppMode mode = AppMode.valueOf(intent.getStringExtra("EXTRA_MODE"));
            final Intent relay = intent.getParcelableExtra("EXTRA_DATA");

            AppDialogFragment dialog;
            if (RoomManager.instance.getMode(getApplicationContext()) == mode) {
                startService(relay);
                finish();
            }
            else if (mode == AppMode.Normal) {
                dialog = AppDialogFragment.newMessageDialog(null,
                        getString(R.string.mode_change_dialog_for_sx_off),
                        getString(R.string.cancel), getString(R.string.ok));
                Bundle args = dialog.getArguments();
                args.putString("EXTRA_MODE", mode.name());
                args.putParcelable("EXTRA_DATA", relay);

                dialog.show(getSupportFragmentManager(), "ACTION_START_SERVICE");
            }
            else {
                finish();
            }
        }
    }

    @Override
    public final void onResult(AppDialogFragment dialog, int which) {

        final String id = dialog.getTag();
        if ("ACTION_START_ACTIVITY".equals(id)) {
            // Only which == 1 switches and relays; any other choice just finishes.
            if (which == 1) {
                Bundle args = dialog.getArguments();
                final AppMode mode = AppMode.valueOf(args.getString("EXTRA_MODE"));
                RoomManager manager = RoomManager.instance;
                // The mode is checked again because it may have changed while the dialog was open;
                // a real switch also resets RoomManager and marks the session unpaired.
                if (manager.getMode(getApplicationContext()) != mode) {
                    manager.setMode(getApplicationContext(), mode, true);
                    manager.reset();
                    PairingManager.Session.setPaired(false);
                }

                startActivity((Intent) args.getParcelable("EXTRA_DATA"));
            }
        }
        else if ("ACTION_START_SERVICE".equals(id)) {
            if (which == 1) {
                Bundle args = dialog.getArguments();
                final AppMode mode = AppMode.valueOf(args.getString("EXTRA_MODE"));
                RoomManager manager = RoomManager.instance;
                if (manager.getMode(getApplicationContext()) != mode) {
                    manager.setMode(getApplicationContext(), mode, true);
                    manager.reset();
                    PairingManager.Session.setPaired(false);
                }

                startService((Intent) args.getParcelable("EXTRA_DATA"));
            }
        }

        // Finishes for every result, including dialogs with other tags.
        finish();
    }
}
