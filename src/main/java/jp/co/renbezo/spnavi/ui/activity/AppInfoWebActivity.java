/*
 * Displays a titled web page: createIntent packs a title and URL into the KEY_TITLE and KEY_URL
 * extras, and createFragment reads the same keys to build a WebViewFragment. The Refreshable
 * methods give fixed answers: refresh does nothing, isReady reports false and getCount returns 3.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.Refreshable;
import app.ui.WebViewFragment;

public class AppInfoWebActivity extends BaseFunctionActivity implements Refreshable {
    /**
     * These extra keys must match the ones createFragment reads, or the page gets a null title or
     * URL.
     */
    public static Intent createIntent(final Context context, final String title, final String url) {
        Intent intent = new Intent(context, AppInfoWebActivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_URL", url);
        return intent;
    }

    @Override
    public final BaseFragment createFragment(final Intent param) {
        return WebViewFragment.createWebPage(param.getStringExtra("KEY_TITLE"), param.getStringExtra("KEY_URL"));
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    @Override
    public final int getCount() {
        return 3;
    }
}
