/*
 * Shows five buttons, each sending a fixed mode string to the connected room on a background
 * network thread. A click calls sendModeCommand. When RoomManager reports a connection, it shows a
 * progress dialog and posts a BackgroundJob to the "Network" handler. Without a connection it
 * shows a pairing prompt, and the choice comes back through onResult. The fragment is registered
 * with ConnectionNotifier only between onResume and onPause.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.ConnectionNotifier;
import app.api.RoomManager;
import app.background.BackgroundJob;
import app.dialog2.AppDialogFragment;
import app.dialog2.ProgressDialogFragment;
import app.dialog2.ChoiceListener;
import app.media2.HandlerThreadPool;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;

public final class PlusOneModeFragment extends TabTopBaseFragment implements View.OnClickListener, ChoiceListener {

    public View offButton;
    public View hallButton;
    public View liveHouseButton;
    public View stadiumButton;
    public View streetButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_sx_plus_one, container, false);
        offButton = view.findViewById(R.id.btn_moriage_off);
        hallButton = view.findViewById(R.id.btn_moriage_hall);
        liveHouseButton = view.findViewById(R.id.btn_moriage_livehouse);
        stadiumButton = view.findViewById(R.id.btn_moriage_stadium);
        streetButton = view.findViewById(R.id.btn_moriage_street);
        offButton.setOnClickListener(this);
        hallButton.setOnClickListener(this);
        liveHouseButton.setOnClickListener(this);
        stadiumButton.setOnClickListener(this);
        streetButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister call in onPause, so notifications stop while
        // the fragment is paused.
        ConnectionNotifier.instance.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionNotifier.instance.unregister(this);
    }

    /**
     * The body is empty, so nothing is saved and the superclass method is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Pairing state changes are ignored on this screen.
     */
    @Override
    public void onPairingStateChanged(boolean visible) {
    }

    @Override
    public void onResult(final AppDialogFragment dialog, int result) {
        // Only the dialog shown under the "Pairing" tag is handled; a result of 1 opens
        // PairingActivity, and any other result does nothing here.
        if ("Pairing".equals(dialog.getTag())) {
            if (result == 1) {
                startActivity(PairingActivity.createIntent(appContext));
            }
        }
    }

    public void sendModeCommand(String modeNumber) {
        if (RoomManager.instance.connected) {
            // The progress dialog is shown before the job is posted to the network thread.
            showDialog("Progress", ProgressDialogFragment.newInstance(R.string.dialog_text_communication_network_send));
            HandlerThreadPool.getHandler("Network").post(new BackgroundJob(this, modeNumber));
        } else {
            AppDialogFragment f = AppDialogFragment.newMessageDialog(null,
                    appContext.getString(R.string.dialog_remocon_no_pairing),
                    appContext.getString(R.string.close),
                    appContext.getString(R.string.dialog_btn_pairing));
            // Setting this fragment as the listener and showing the dialog under the "Pairing" tag
            // are what let onResult recognise the answer.
            f.resultListener = this;
            showDialog("Pairing", f);
        }
    }

    @Override
    public void onClick(View v) {
        // The buttons do not map to digits in layout order: off is "0", stadium "1", live house
        // "2", hall "3" and street "4".
        switch (v.getId()) {
            case R.id.btn_moriage_off: {
                sendModeCommand("0");
                break;
            }
            case R.id.btn_moriage_hall: {
                sendModeCommand("3");
                break;
            }
            case R.id.btn_moriage_livehouse: {
                sendModeCommand("2");
                break;
            }
            case R.id.btn_moriage_stadium: {
                sendModeCommand("1");
                break;
            }
            case R.id.btn_moriage_street: {
                sendModeCommand("4");
                break;
            }
            default: {
                break;
            }
        }
    }
}
