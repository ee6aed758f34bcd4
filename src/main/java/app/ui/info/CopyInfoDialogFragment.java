/*
 * Builds a borderless full-screen Dialog that shows the data-copy info layout, with a transparent
 * window background and a close button wired to a ClickHandler.
 */
package app.ui.info;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.solreza.ClickHandler;

import jp.co.renbezo.spnavi.R;

import kotlin.jvm.internal.Intrinsics;

public final class CopyInfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        Dialog dialog = new Dialog(activity);

        Window window = dialog.getWindow();
        Intrinsics.checkNotNull(window);
        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        Window window2 = dialog.getWindow();
        Intrinsics.checkNotNull(window2);
        window2.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        dialog.setContentView(R.layout.dialog_zenbelix_data_copy_info);

        Window window3 = dialog.getWindow();
        Intrinsics.checkNotNull(window3);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View closeButton = dialog.findViewById(R.id.btn_close);
        // The listener is attached only when the layout actually contains btn_close, so a layout
        // without it still opens.
        if (closeButton != null) {
            closeButton.setOnClickListener(new ClickHandler(this, 12));
        }

        return dialog;
    }

}
