/*
 * Shows the mic effect screen as a SettingsFragment built with 3, whatever the intent holds.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.SettingsFragment;

public class MicEffectActivity extends BaseFunctionActivity {
    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new SettingsFragment(3);
    }
}
