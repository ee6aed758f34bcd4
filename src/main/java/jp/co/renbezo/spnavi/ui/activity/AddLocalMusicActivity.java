/*
 * Opens the folder song picker: createFragment copies the KEY_FOLDER_ID long extra from the
 * launching intent into the arguments of a new FolderSongPickerFragment.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.FolderSongPickerFragment;

/**
 * 端末内の楽曲を追加するためのActivity
 */
public class AddLocalMusicActivity extends BaseFunctionActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final BaseFragment createFragment(final Intent param) {
        // An intent without KEY_FOLDER_ID yields -1, which is passed on unchanged.
        long folderId = param.getLongExtra("KEY_FOLDER_ID", -1L);
        FolderSongPickerFragment fragment = new FolderSongPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("KEY_FOLDER_ID", folderId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
