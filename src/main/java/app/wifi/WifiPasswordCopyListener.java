package app.wifi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import jp.co.renbezo.spnavi.R;

/**
 * Buttons of the free Wi-Fi screen. Index 0 opens the system Wi-Fi settings. The others copy the
 * password of one access point: 1-8 and 10 are the 5 GHz APs 1-9 (primary keys), 9 and 11-18 the
 * 2.4 GHz APs 1-9 (secondary keys).
 */
public final class WifiPasswordCopyListener implements View.OnClickListener {
    public final FreeWifiFragment fragment;
    public final int index;

    public WifiPasswordCopyListener(FreeWifiFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        if (index == 0) {
            fragment.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            return;
        }
        // band 1 = primary (5 GHz), 2 = secondary (2.4 GHz); number = AP number 1-9
        int band;
        int number;
        if (index == 10) {
            band = 1;
            number = 9;
        } else if (index == 9) {
            band = 2;
            number = 1;
        } else if (index > 10) {
            band = 2;
            number = index - 9;
        } else {
            band = 1;
            number = index;
        }
        String key = WifiPasswordStore.findKeyByInitial(band, String.valueOf(number));
        String password = key == null ? null : WifiPasswordStore.lookupPassword(key);
        if (password == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", password));
        Toast.makeText(context, context.getString(R.string.free_wifi_password_copied, key), Toast.LENGTH_SHORT).show();
    }
}
