/*
 * Hosts a SolrezaFragment inside the BaseFunctionActivity frame and shows or hides the back button
 * when asked.
 */
package jp.co.renbezo.spnavi.solreza_app;

import android.content.Intent;
import android.view.View;

import app.solreza.SolrezaFragment;
import app.karaoke.ui.BaseFunctionActivity;
import app.ui.BaseFragment;

import jp.co.renbezo.spnavi.R;

public final class SolrezaAppActivity extends BaseFunctionActivity {

    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new SolrezaFragment();
    }

    @Override
    public final void updateBackButton(boolean id) {
        if (id) {
            View view = findViewById(R.id.btn_back);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            View view = findViewById(R.id.btn_back);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
