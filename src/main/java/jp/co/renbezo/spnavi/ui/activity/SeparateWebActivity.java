/*
 * Shows a web page in its own activity. Intents from createIntent always carry KEY_NOTIFICATION,
 * so they open a TitleBarFragment with the title and URL in its arguments. Intents without that
 * flag get WebViewFragment.createWebPage instead. The Refreshable side is fixed: count 3, refresh
 * does nothing, and isReady is false.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.Refreshable;
import app.ui.TitleBarFragment;
import app.ui.WebViewFragment;

public class SeparateWebActivity extends BaseFunctionActivity implements Refreshable {

    @Override
    public final int getCount() {
        // A constant. Unlike SongActivity, it does not depend on the intent.
        return 3;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final BaseFragment createFragment(Intent intent) {
        BaseFragment result = null;

        // The intent must be non-null. Both branches read the same title and URL extras and differ
        // only in the fragment they build.
        if (intent.getBooleanExtra(KEY_NOTIFICATION, false)) {
            String title = intent.getStringExtra(KEY_TITLE);
            String url = intent.getStringExtra(KEY_URL);

            TitleBarFragment titleBar = new TitleBarFragment(0);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_TITLE, title);
            bundle.putString(KEY_URL, url);
            titleBar.setArguments(bundle);
            result = titleBar;

        } else {
            String title = intent.getStringExtra(KEY_TITLE);
            String url = intent.getStringExtra(KEY_URL);

            result = WebViewFragment.createWebPage(title, url);
        }

        return result;
    }

    /**
     * The page title is stored under KEY_TITLE.
     */
    public static Intent createIntent(Context context, String title, String url) {

        Intent intent = new Intent(context, SeparateWebActivity.class);

        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        // This flag is what sends intents from this builder to the TitleBarFragment branch.
        intent.putExtra(KEY_NOTIFICATION, true);

        return intent;
    }

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_NOTIFICATION = "KEY_NOTIFICATION";
}
