/*
 * Dialog shown after a free Wi-Fi network connects. onCreateDialog builds a full-screen window
 * without its default background, whose message names the SSID passed in the arguments. The OK
 * button stores the opt-out choice and closes the owning connect screen. onCreateDialog must run
 * before onClick, because it is where the checkbox field is filled.
 */
package app.karaoke.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import jp.co.renbezo.spnavi.R;

public final class FreeWifiConnectedDialog extends DialogFragment implements View.OnClickListener {
    public CheckBox dontShowAgainBox;
    /**
     * Optional; when set, OK also finishes that listener's activity with RESULT_OK.
     */
    public JoysoundWifiListener wifiListener;

    @Override
    public void onClick(View v) {
        boolean showAgain = false;
        if (v.getId() == R.id.btn_ok) {
            Context context = getContext();
            CheckBox checkBox = this.dontShowAgainBox;
            boolean isChecked = checkBox.isChecked();
            SharedPreferences.Editor edit = context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
            // The preference records whether to show the dialog again, so it is the inverse of the
            // checkbox: checked stores false, unchecked stores true.
            if (!isChecked) {
                showAgain = true;
            }
            edit.putBoolean("PREF_SHOW_FREE_WIFI_CONNECTED_DIALOG", showAgain);
            // commit writes synchronously, so the value is saved before the activity is finished
            // below.
            edit.commit();
            JoysoundWifiListener joysoundWifiListener = this.wifiListener;
            if (joysoundWifiListener != null) {
                Activity activity = joysoundWifiListener.activity;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        // Window features must be requested before setContentView, so these calls come first.
        window.requestFeature(1);
        Window window2 = dialog.getWindow();
        window2.setFlags(1024, 1024);
        dialog.setContentView(R.layout.dialog_free_wifi_connected);
        Window window3 = dialog.getWindow();
        window3.setBackgroundDrawable(new ColorDrawable(0));
        View findViewById = dialog.findViewById(R.id.text_message);
        TextView textView = (TextView) findViewById;
        Context context = getContext();
        String str = null;
        // Without a context the text is set to null; without arguments the SSID formatted into the
        // message is null.
        if (context != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                str = arguments.getString("DIALOG_SSID");
            }
            str = context.getString(R.string.dialog_text_wifi_connected, str);
        }
        textView.setText(str);
        this.dontShowAgainBox = (CheckBox) dialog.findViewById(R.id.check_dont_show_again);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(this);
        return dialog;
    }
}
