/*
 * Supplies a new AppSettingFragment from the createFragment override, ignoring the intent passed
 * in.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.ui.AppSettingFragment;
import app.ui.BaseFragment;

import app.karaoke.ui.BaseFunctionActivity;

public class AppSettingActivityNew extends BaseFunctionActivity {
    @Override
    public final BaseFragment createFragment(Intent createIntent) {
        return new AppSettingFragment();
    }
}
