/*
 * Supplies a new ArenaSoundFragment from the createFragment override, ignoring the intent passed
 * in.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.ui.ArenaSoundFragment;
import app.ui.BaseFragment;

import app.karaoke.ui.BaseFunctionActivity;

public class ArenaSoundActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(Intent createIntent) {
        return new ArenaSoundFragment();
    }
}
