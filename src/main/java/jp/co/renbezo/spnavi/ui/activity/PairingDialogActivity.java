/*
 * Confirms and carries out disconnecting from the karaoke device for "ACTION_DISCONNECT" intents;
 * other actions show nothing. When paired, a confirmation dialog appears and onResult releases the
 * pairing through the view model. When not paired, a KN_STOP command goes straight to
 * KaraokeConnectionService2 and the activity finishes.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.api.PairingManager;
import app.api.PlaybackState;

import app.dialog.BaseDialogActivity;

import app.dialog2.AppDialogFragment;
import app.dialog2.ChoiceListener;

import app.stamp.StampDatabase;

import trackers.MovieViewModel;

import app.wifi.WifiPasswordStore;

import java.util.Map;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;
import jp.co.renbezo.spnavi.util.SpnaviApplication;

/**
 * ペアリングダイアログ
 */
public class PairingDialogActivity extends BaseDialogActivity implements ChoiceListener {

    /**
     * Created only when the application is SpnaviApplication, using its repositories.
     */
    public MovieViewModel pairingViewModel;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application app = getApplication();
        if (app instanceof SpnaviApplication) {
            pairingViewModel = new MovieViewModel(SpnaviApplication.repositories);
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        if ("ACTION_DISCONNECT".equals(action)) {
            if (PairingManager.Session.isPaired()) {
                AppDialogFragment.newMessageDialog(null,
                                getString(R.string.dialog_confirm_pairingrelease_title),
                                getString(R.string.cancel),
                                getString(R.string.ok))
                        .show(getSupportFragmentManager(), "ACTION_DISCONNECT");
            }
            else {
                Context applicationContext = getApplicationContext();
                getApplicationContext();
                Map passwords = WifiPasswordStore.primaryPasswords;
                // Example: while playback is active, EXTRA_DISCONNECT_AP is sent as false; when it
                // is not active, it is sent as true.
                boolean disconnectAp = !PlaybackState.instance.active;
                Intent serviceIntent = new Intent(applicationContext, KaraokeConnectionService2.class);
                serviceIntent.setAction("KaraokeConnectionService.action.KN_STOP");
                serviceIntent.putExtra("KaraokeConnectionService.extra.EXTRA_DISCONNECT_AP", disconnectAp);
                startService(serviceIntent);
                finish();
            }
        }
    }

    @Override
    public final void onResult(final AppDialogFragment dialog, final int which) {

        final String id = dialog.getTag();
        // Only which == 1 releases the pairing, and its result is observed with this activity as
        // the lifecycle owner; the activity finishes for every choice.
        if ("ACTION_DISCONNECT".equals(id) && which == 1) {
            pairingViewModel.releasePairing()
                    .observe(this, new StampDatabase(9));
        }

        finish();
    }
}
