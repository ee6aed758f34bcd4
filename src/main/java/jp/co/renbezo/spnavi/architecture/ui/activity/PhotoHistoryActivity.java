/*
 * Shows the photo history screen: the createFragment hook of BaseFunctionActivity returns a new
 * PhotoHistoryFragment and ignores the intent.
 */
package jp.co.renbezo.spnavi.architecture.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.PhotoHistoryFragment;

public final class PhotoHistoryActivity extends BaseFunctionActivity {
    public static final int DEFAULT_PAGE;

    static {
        DEFAULT_PAGE = 0;
    }

    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new PhotoHistoryFragment();
    }
}
