/*
 * createFragment ignores the intent and returns a new EntrySongListFragment on each call; this is
 * the only content the activity supplies.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.EntrySongListFragment;

/**
 * エントリー曲リスト画面アクティビティクラス
 */
public class EntrySongListActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(final Intent intent) {
        return new EntrySongListFragment();
    }
}
