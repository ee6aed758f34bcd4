/*
 * Picks one of four fragments from the SCREEN_ID intent extra and keeps a mode number for the
 * Refreshable and SeekCallback contracts. onSeekPosition stores the position in mode, and getCount
 * reports it back, starting from 1. isReady always returns false and refresh does nothing.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.AllPlayingHistoryFragment;
import app.ui.BaseFragment;
import app.ui.PhotoTopFragment;
import app.ui.RemoconTopFragment;
import app.ui.Refreshable;
import app.ui.SeekCallback;
import app.ui.VelreRaFragment;

/**
 * 各メインとなる画面（写真・再生履歴・動画送信等）を制御するActviity
 */
public class IndividualMainActivity extends BaseFunctionActivity implements Refreshable, SeekCallback {

    public int mode = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window rather than resizing it when the soft keyboard opens, which
        // keeps the focused field in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public final BaseFragment createFragment(Intent intent) {
        // 画面IDよりFragmentの生成
        BaseFragment createFragment;
        // A missing extra yields -1. That value, like any id outside 2 to 5, falls to the default
        // and returns null; for example, SCREEN_ID 7 gives null.
        final int screenId = intent.getIntExtra("SCREEN_ID", -1);
        switch (screenId) {
            case 2:
                createFragment = new AllPlayingHistoryFragment();
                // An empty arguments bundle is attached, so getArguments on this fragment returns
                // a non-null bundle.
                Bundle args = new Bundle();
                createFragment.setArguments(args);
                break;
            case 3:
                PhotoTopFragment photoFragment = new PhotoTopFragment();
                createFragment = photoFragment;
                // The photo and video fragments built here both get isTab set to false before they
                // are returned.
                photoFragment.isTab = false;
                break;
            case 4:
                createFragment = new RemoconTopFragment();
                break;
            case 5:
                VelreRaFragment videoFragment = new VelreRaFragment();
                createFragment = videoFragment;
                videoFragment.isTab = false;
                break;
            default:
                createFragment = null;
        }
        return createFragment;
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final int getCount() {
        return mode;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void onSeekPosition(int position) {
        this.mode = position;
    }
}
