/*
 * Hosts one of three photo fragments, chosen by the KEY_LAUNCH_MODE extra, and fixes the screen
 * orientation from KEY_ORIENTATION after the base activity is created. A missing or unknown mode
 * gives the photo-share fragment.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.PhotoHistoryFragment;
import app.ui.PhotoSendFragment;

import app.zenbelix.PhotoCategoryFragment;

public class PhotoSendActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(Intent intent) {
        BaseFragment result = null;

        // The intent must be non-null here, since it is read without a check. A missing mode reads
        // as KEY_LAUNCH_PHOTOSHARE.
        int startMode = intent.getIntExtra(KEY_LAUNCH_MODE, KEY_LAUNCH_PHOTOSHARE);
        switch (startMode) {
            // default sits with the share case, so an unlisted value such as 7 also yields
            // PhotoSendFragment.
            default:
            case KEY_LAUNCH_PHOTOSHARE:
                result = new PhotoSendFragment();
                Bundle bundle = new Bundle();
                // The share fragment gets KEY_LAUNCH_FROM_POP (0) under KEY_LAUNCH_MODE, not the
                // mode this activity received.
                bundle.putInt(KEY_LAUNCH_MODE, KEY_LAUNCH_FROM_POP);
                result.setArguments(bundle);
                break;

            case KEY_LAUNCH_PHOTO_SELECT:
                result = new PhotoCategoryFragment(1);
                break;

            case KEY_LAUNCH_HISTORY:
                result = new PhotoHistoryFragment();
                break;
        }

        return result;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent the screen is locked to portrait and no fullscreen flag is added.
        if (intent == null) {
            // 縦向きに固定
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        // Activity生成時の属性データを取得
        boolean isHorizontal = intent.getBooleanExtra(KEY_ORIENTATION, false);
        if (isHorizontal) {
            // 横向きに固定
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 縦向きに固定
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static final int NONE = 0;
    public static final String KEY_LAUNCH_MODE = "KEY_LAUNCH_MODE";
    public static final int KEY_LAUNCH_PHOTOSHARE = 1;
    public static final int KEY_LAUNCH_PHOTO_SELECT = 2;
    public static final int KEY_LAUNCH_HISTORY = 3;
    public static final int KEY_LAUNCH_FROM_POP = 0;
    private static final String KEY_ORIENTATION = "KEY_ORIENTATION";
}
