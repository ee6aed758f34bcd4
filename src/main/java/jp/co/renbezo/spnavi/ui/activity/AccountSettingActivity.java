/*
 * Provides the account settings screen by returning a new AccountSettingsFragment from the
 * createFragment hook of BaseFunctionActivity.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.AccountSettingsFragment;
import app.ui.BaseFragment;

/**
 * アカウント設定Activity
 */
public class AccountSettingActivity extends BaseFunctionActivity {
    public static final int INITIAL_STATE = 0;

    @Override
    public final BaseFragment createFragment(final Intent param) {
        return new AccountSettingsFragment();
    }
}
