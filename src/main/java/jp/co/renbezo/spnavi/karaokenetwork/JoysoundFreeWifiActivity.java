/*
 * Hosts the free Wi-Fi settings screen: the base activity is given a new FreeWifiFragment as its
 * content, and onCreate sets the screen title after the base setup has run.
 */
package jp.co.renbezo.spnavi.karaokenetwork;

import android.content.Intent;
import android.os.Bundle;

import app.karaoke.ui.BaseFunctionActivity;
import app.ui.BaseFragment;
import app.wifi.FreeWifiFragment;

import jp.co.renbezo.spnavi.R;

public final class JoysoundFreeWifiActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new FreeWifiFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.joysound_free_wifi_settings);
    }
}
