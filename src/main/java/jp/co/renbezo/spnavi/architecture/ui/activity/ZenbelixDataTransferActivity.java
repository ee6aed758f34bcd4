/*
 * Shows the Zenbelix data transfer screen by handing a fresh fragment to BaseFunctionActivity
 * through createFragment.
 */
package jp.co.renbezo.spnavi.architecture.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;

import app.zenbelix.ZenbelixDataTransferFragment;

public final class ZenbelixDataTransferActivity extends BaseFunctionActivity {

    /**
     * Always a new ZenbelixDataTransferFragment; the intent is ignored.
     */
    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new ZenbelixDataTransferFragment();
    }
}
