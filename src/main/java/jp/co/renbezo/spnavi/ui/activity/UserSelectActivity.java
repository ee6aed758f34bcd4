/*
 * Hosts a UserSelectFragment inside the themed activity shell; DEFAULT_VALUE exposes
 * RESULT_CANCELED as this screen's default result code.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.app.Activity;
import android.content.Intent;

import app.karaoke.ui.ThemedActivity;

import app.ui.BaseFragment;
import app.ui.UserSelectFragment;

public class UserSelectActivity extends ThemedActivity {

    public static final int DEFAULT_VALUE = Activity.RESULT_CANCELED;
    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new UserSelectFragment();
    }
}
