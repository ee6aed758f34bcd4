/*
 * Shows the Zenbelix movie search screen, passing a search value from the launching intent to the
 * fragment.
 */
package jp.co.renbezo.spnavi.architecture.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.zenbelix.MovieSearchFragment;

import app.ui.BaseFragment;

public final class ZenbelixMovieSearchActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(Intent intent) {
        String stringExtra;
        // A null intent or a missing PARAMS_SLC extra falls back to "", so the fragment never gets
        // null.
        if (intent == null || (stringExtra = intent.getStringExtra("PARAMS_SLC")) == null) {
            stringExtra = "";
        }
        return MovieSearchFragment.newInstance(30, stringExtra);
    }
}
