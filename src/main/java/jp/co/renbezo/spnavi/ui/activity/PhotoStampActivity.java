/*
 * Hosts the stamp screens. createFragment reads the launch mode, list-update flag and orientation
 * from the intent, locks the orientation, and returns either a SettingsFragment or a
 * StampListFragment. createIntent is the matching builder: it always picks the default mode and
 * records the caller's current orientation, so the stamp screen opens the same way.
 * getThumbnailCache lazily builds one ScaledBitmapQueue per activity instance.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import jp.co.renbezo.spnavi.R;

import app.karaoke.ui.BaseFunctionActivity;

import app.media2.ScaledBitmapQueue;

import app.parser.ApiUtils;

import app.ui.BaseFragment;
import app.ui.SettingsFragment;
import app.ui.StampListFragment;

public class PhotoStampActivity extends BaseFunctionActivity {

    /**
     * launchMode and listUpdate are overwritten on every createFragment call, from the intent or
     * from defaults.
     */
    public int launchMode;
    public boolean listUpdate;
    public ScaledBitmapQueue thumbnailCache;

    @Override
    public final BaseFragment createFragment(Intent intent) {
        int screenOrientation;

        if (intent == null) {
            launchMode = START_KEY_DEFAULT;
            listUpdate = false;
            screenOrientation = START_KEY_PORTRAIT;
        } else {
            launchMode = intent.getIntExtra(KEY_MODE, START_KEY_DEFAULT);

            listUpdate = intent.getBooleanExtra(KEY_LIST_UPDATE, false);

            // The orientation extra counts only in default mode. Photo-album mode is always
            // portrait.
            if (launchMode == START_KEY_DEFAULT) {
                screenOrientation = intent.getIntExtra(START_KEY_SCREEN_ORIENTATION, START_KEY_PORTRAIT);
            } else {
                screenOrientation = START_KEY_PORTRAIT;
            }
        }

        // Any value other than START_KEY_LANDSCAPE (1), including a missing extra, gives portrait.
        if (screenOrientation != START_KEY_LANDSCAPE) {
            // 縦向きに固定
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 横向きに固定
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        BaseFragment fragment;

        switch (launchMode) {
            case START_KEY_PHOTOALBUM:
                fragment = new SettingsFragment(5);
                break;

            case START_KEY_DEFAULT:
            default:
                StampListFragment stampList = new StampListFragment();
                // The field is cleared, and the caller's listUpdate is passed through the
                // arguments under STAMP_LIST_UPDATE instead.
                stampList.updateRequested = false;
                Bundle bundle = new Bundle();
                bundle.putBoolean(STAMP_LIST_UPDATE, listUpdate);
                stampList.setArguments(bundle);
                fragment = stampList;
                break;
        }

        return fragment;
    }

    /**
     * Example: called from a landscape screen, it stores START_KEY_LANDSCAPE, so createFragment
     * locks landscape and adds fullscreen.
     */
    public static Intent createIntent(Context context, boolean listUpdate) {
        Intent result = ApiUtils.createIntent(context, PhotoStampActivity.class,
                KEY_MODE, START_KEY_DEFAULT);

        result.putExtra(KEY_LIST_UPDATE, listUpdate);

        // Portrait and undefined configurations both count as portrait here.
        if(context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            result.putExtra(START_KEY_SCREEN_ORIENTATION, START_KEY_PORTRAIT);
        } else {
            // 横向きに固定
            result.putExtra(START_KEY_SCREEN_ORIENTATION, START_KEY_LANDSCAPE);
        }

        return result;
    }

    public final ScaledBitmapQueue getThumbnailCache() {
        if (this.thumbnailCache == null) {
            // Created on the first call only and reused afterwards. The square target size comes
            // from thumbnail_size_large.
            int thumbnailSize = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.thumbnail_size_large);

            // 0 and 10 * 1024 * 1024 (10,485,760) are passed to ScaledBitmapQueue as they are, and
            // the loader manager ties it to this activity.
            this.thumbnailCache = new ScaledBitmapQueue(
                    getApplicationContext(),
                    getSupportLoaderManager(), 0, 10 * 1024 * 1024,
                    thumbnailSize, thumbnailSize);
        }

        return this.thumbnailCache;
    }

    public static final int NONE = 0;
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_LIST_UPDATE = "KEY_LIST_UPDATE";
    private static final String STAMP_LIST_UPDATE = "STAMP_LIST_UPDATE";
    private static final String START_KEY_SCREEN_ORIENTATION = "KEY_SCREEN_ORIENTATION";	//画面の向き
    /**
     * The portrait value and the default-tab value are both 0, but they go under different keys.
     */
    private static final int START_KEY_PORTRAIT = 0;	//縦表示
    private static final int START_KEY_LANDSCAPE = 1;	//横表示
    private static final int START_KEY_DEFAULT = 0;	//表示するタブ
    private static final int START_KEY_PHOTOALBUM = 1;	//表示するタブ
}
