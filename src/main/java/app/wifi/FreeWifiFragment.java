/*
 * Fragment screen that inflates its layout and then, in onViewCreated, wires listeners onto
 * buttons found in that view. Nineteen buttons each get a WifiPasswordCopyListener built from this
 * fragment and a distinct index from 0 to 18. Two band-switch buttons get a
 * Layout2ghzVisibilityListener built from the root view and 0 or 1, plus an underlined HTML label.
 * onViewCreated depends on the view returned by onCreateView, since every button is looked up
 * inside it.
 */
package app.wifi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.renbezo.spnavi.R;

import app.ui.BaseFragment;

/**
 * Has no fields; all state lives in the inflated view and the listeners attached to it.
 */
public final class FreeWifiFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fails at once with a NullPointerException naming inflater, rather than failing later
        // inside inflate.
        java.util.Objects.requireNonNull(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; passing true would attach it twice and throw.
        return inflater.inflate(R.layout.fragment_joysound_free_wifi, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        java.util.Objects.requireNonNull(view, "view");
        // view is checked before the superclass call, so a null view fails here with its name.
        super.onViewCreated(view, savedInstanceState);
        // Each lookup is null-checked, so a layout without a given button leaves it unwired
        // instead of throwing.
        View btnOpenWifiSetting = view.findViewById(R.id.btn_open_wifi_setting);
        if (btnOpenWifiSetting != null) {
            btnOpenWifiSetting.setOnClickListener(new WifiPasswordCopyListener(this, 0));
        }

        View btnCopyWifi1Pass = view.findViewById(R.id.btn_copy_wifi1_pass);
        if (btnCopyWifi1Pass != null) {
            btnCopyWifi1Pass.setOnClickListener(new WifiPasswordCopyListener(this, 1));
        }

        View btnCopyWifi2Pass = view.findViewById(R.id.btn_copy_wifi2_pass);
        if (btnCopyWifi2Pass != null) {
            btnCopyWifi2Pass.setOnClickListener(new WifiPasswordCopyListener(this, 2));
        }

        View btnCopyWifi3Pass = view.findViewById(R.id.btn_copy_wifi3_pass);
        if (btnCopyWifi3Pass != null) {
            btnCopyWifi3Pass.setOnClickListener(new WifiPasswordCopyListener(this, 3));
        }

        View btnCopyWifi4Pass = view.findViewById(R.id.btn_copy_wifi4_pass);
        if (btnCopyWifi4Pass != null) {
            btnCopyWifi4Pass.setOnClickListener(new WifiPasswordCopyListener(this, 4));
        }

        View btnCopyWifi5Pass = view.findViewById(R.id.btn_copy_wifi5_pass);
        if (btnCopyWifi5Pass != null) {
            btnCopyWifi5Pass.setOnClickListener(new WifiPasswordCopyListener(this, 5));
        }

        View btnCopyWifi6Pass = view.findViewById(R.id.btn_copy_wifi6_pass);
        if (btnCopyWifi6Pass != null) {
            btnCopyWifi6Pass.setOnClickListener(new WifiPasswordCopyListener(this, 6));
        }

        View btnCopyWifi7Pass = view.findViewById(R.id.btn_copy_wifi7_pass);
        if (btnCopyWifi7Pass != null) {
            btnCopyWifi7Pass.setOnClickListener(new WifiPasswordCopyListener(this, 7));
        }

        View btnCopyWifi8Pass = view.findViewById(R.id.btn_copy_wifi8_pass);
        if (btnCopyWifi8Pass != null) {
            btnCopyWifi8Pass.setOnClickListener(new WifiPasswordCopyListener(this, 8));
        }

        View btnCopyWifi9Pass = view.findViewById(R.id.btn_copy_wifi9_pass);
        if (btnCopyWifi9Pass != null) {
            // Indexes do not follow button order here: wifi9 gets 10 and the first 2g button below
            // gets 9, so read each call to match a button to its index.
            btnCopyWifi9Pass.setOnClickListener(new WifiPasswordCopyListener(this, 10));
        }

        View btnCopy2gWifi1Pass = view.findViewById(R.id.btn_copy_2g_wifi1_pass);
        if (btnCopy2gWifi1Pass != null) {
            btnCopy2gWifi1Pass.setOnClickListener(new WifiPasswordCopyListener(this, 9));
        }

        View btnCopy2gWifi2Pass = view.findViewById(R.id.btn_copy_2g_wifi2_pass);
        if (btnCopy2gWifi2Pass != null) {
            btnCopy2gWifi2Pass.setOnClickListener(new WifiPasswordCopyListener(this, 11));
        }

        View btnCopy2gWifi3Pass = view.findViewById(R.id.btn_copy_2g_wifi3_pass);
        if (btnCopy2gWifi3Pass != null) {
            btnCopy2gWifi3Pass.setOnClickListener(new WifiPasswordCopyListener(this, 12));
        }

        View btnCopy2gWifi4Pass = view.findViewById(R.id.btn_copy_2g_wifi4_pass);
        if (btnCopy2gWifi4Pass != null) {
            btnCopy2gWifi4Pass.setOnClickListener(new WifiPasswordCopyListener(this, 13));
        }

        View btnCopy2gWifi5Pass = view.findViewById(R.id.btn_copy_2g_wifi5_pass);
        if (btnCopy2gWifi5Pass != null) {
            btnCopy2gWifi5Pass.setOnClickListener(new WifiPasswordCopyListener(this, 14));
        }

        View btnCopy2gWifi6Pass = view.findViewById(R.id.btn_copy_2g_wifi6_pass);
        if (btnCopy2gWifi6Pass != null) {
            btnCopy2gWifi6Pass.setOnClickListener(new WifiPasswordCopyListener(this, 15));
        }

        View btnCopy2gWifi7Pass = view.findViewById(R.id.btn_copy_2g_wifi7_pass);
        if (btnCopy2gWifi7Pass != null) {
            btnCopy2gWifi7Pass.setOnClickListener(new WifiPasswordCopyListener(this, 16));
        }

        View btnCopy2gWifi8Pass = view.findViewById(R.id.btn_copy_2g_wifi8_pass);
        if (btnCopy2gWifi8Pass != null) {
            btnCopy2gWifi8Pass.setOnClickListener(new WifiPasswordCopyListener(this, 17));
        }

        View btnCopy2gWifi9Pass = view.findViewById(R.id.btn_copy_2g_wifi9_pass);
        if (btnCopy2gWifi9Pass != null) {
            btnCopy2gWifi9Pass.setOnClickListener(new WifiPasswordCopyListener(this, 18));
        }

        View btnChange2ghz = view.findViewById(R.id.btn_change_2ghz);
        if (btnChange2ghz != null) {
            // Both band buttons hand their listener the same root view and differ only by the 0 or
            // 1 passed with it.
            btnChange2ghz.setOnClickListener(new Layout2ghzVisibilityListener(view, 0));
        }

        View btnChange5ghz = view.findViewById(R.id.btn_change_5ghz);
        if (btnChange5ghz != null) {
            btnChange5ghz.setOnClickListener(new Layout2ghzVisibilityListener(view, 1));
        }

        // Same ID as the click target above, so this finds the same button again as a TextView;
        // the cast holds only if the layout declares a TextView or subclass.
        TextView btnChange2ghzText = view.findViewById(R.id.btn_change_2ghz);
        if (btnChange2ghzText != null) {
            // HtmlCompat turns the u tags into an underline span, so the label is drawn underlined
            // like a link.
            btnChange2ghzText.setText(androidx.core.text.HtmlCompat.fromHtml("<u>\u4e0a\u8a18SSID\u306b\u7e4b\u304c\u3089\u306a\u3044\u5834\u5408\u306f\u30b3\u30c1\u30e9</u>", androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT));
        }

        TextView btnChange5ghzText = view.findViewById(R.id.btn_change_5ghz);
        if (btnChange5ghzText != null) {
            // Same underlined treatment for the other band button's label.
            btnChange5ghzText.setText(androidx.core.text.HtmlCompat.fromHtml("<u>\u300c000xJOYSOUND\u300d\u8a2d\u5b9a\u306b\u623b\u308b</u>", androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
    }
}
