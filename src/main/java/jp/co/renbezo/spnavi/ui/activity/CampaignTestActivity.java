/*
 * Declares a function activity whose createFragment always returns null, so it supplies no
 * fragment.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;

public class CampaignTestActivity extends BaseFunctionActivity {
    @Override
    public final BaseFragment createFragment(Intent intent) {
        return null;
    }
}
