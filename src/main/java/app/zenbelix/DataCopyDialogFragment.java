package app.zenbelix;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.solreza.ClickHandler;

import jp.co.renbezo.spnavi.R;

/**
 * Asks which data to copy from the member account into this phone (favourite songs, favourite
 * artists, history). Shown by ZenbelixDataTransferFragment as a child dialog; the OK button
 * (tag 1) starts the copy in ClickHandler kind 7, the cancel button (tag 0) only closes.
 * The initial check states come from PARAM_MY_UTA, PARAM_MY_ARTIST and PARAM_MY_RIREKI.
 */
public final class DataCopyDialogFragment extends DialogFragment {
    public CheckBox myUtaCheckBox;
    public CheckBox myArtistCheckBox;
    public CheckBox myRirekiCheckBox;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.dialog_zenbelix_data_copy);
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Bundle args = getArguments();
        myUtaCheckBox = dialog.findViewById(R.id.check_my_uta);
        myArtistCheckBox = dialog.findViewById(R.id.check_my_artist);
        myRirekiCheckBox = dialog.findViewById(R.id.check_my_rireki);
        if (args != null) {
            if (myUtaCheckBox != null) {
                myUtaCheckBox.setChecked(args.getBoolean("PARAM_MY_UTA", false));
            }
            if (myArtistCheckBox != null) {
                myArtistCheckBox.setChecked(args.getBoolean("PARAM_MY_ARTIST", false));
            }
            if (myRirekiCheckBox != null) {
                myRirekiCheckBox.setChecked(args.getBoolean("PARAM_MY_RIREKI", false));
            }
        }

        View okButton = dialog.findViewById(R.id.btn_ok);
        if (okButton != null) {
            okButton.setTag(1);
            okButton.setOnClickListener(new ClickHandler(this, 7));
        }
        View cancelButton = dialog.findViewById(R.id.btn_cancel);
        if (cancelButton != null) {
            cancelButton.setTag(0);
            cancelButton.setOnClickListener(new ClickHandler(this, 7));
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep the choices over a rotation: the arguments are read again in onCreateDialog.
        Bundle args = getArguments();
        if (args != null) {
            args.putBoolean("PARAM_MY_UTA", myUtaCheckBox != null && myUtaCheckBox.isChecked());
            args.putBoolean("PARAM_MY_ARTIST", myArtistCheckBox != null && myArtistCheckBox.isChecked());
            args.putBoolean("PARAM_MY_RIREKI", myRirekiCheckBox != null && myRirekiCheckBox.isChecked());
        }
    }
}
