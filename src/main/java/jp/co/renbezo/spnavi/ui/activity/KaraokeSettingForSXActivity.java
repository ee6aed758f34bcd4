/*
 * Shows a settings screen: createFragment ignores the intent and always returns a new
 * SettingsFragment constructed with 2.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;
import app.ui.BaseFragment;
import app.ui.SettingsFragment;

public class KaraokeSettingForSXActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(final Intent params) {
        return new SettingsFragment(2);
    }
}
