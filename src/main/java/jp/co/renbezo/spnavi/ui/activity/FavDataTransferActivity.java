/*
 * Supplies its screen by returning a new FavDataTransferFragment from createFragment on each call,
 * whatever the intent holds; DEFAULT_MODE is a constant zero.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.FavDataTransferFragment;

/**
 * お気に入りデータ移行画面用アクティビティクラス
 */
public class FavDataTransferActivity extends BaseFunctionActivity {

    public static final int DEFAULT_MODE = 0;

    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new FavDataTransferFragment();
    }
}
