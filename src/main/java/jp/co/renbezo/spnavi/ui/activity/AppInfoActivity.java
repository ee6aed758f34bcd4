/*
 * Shows the app information screen by returning a SettingsFragment built with the argument 1 from
 * createFragment.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.SettingsFragment;

/**
 * Appについての画面へ提供
 */
public class AppInfoActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(final Intent param) {
        return new SettingsFragment(1);
    }
}
