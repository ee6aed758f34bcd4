package jp.co.renbezo.spnavi.architecture.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import fragment.FragmentFactory;

import ui.BaseFragment;

public final class ZenbelixMovieSearchActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(Intent intent) {
        String stringExtra;
        // A null intent or a missing PARAMS_SLC extra becomes an empty string, so the factory
        // never receives null.
        if (intent == null || (stringExtra = intent.getStringExtra("PARAMS_SLC")) == null) {
            stringExtra = "";
        }
        return FragmentFactory.create(30, stringExtra);
    }
}
