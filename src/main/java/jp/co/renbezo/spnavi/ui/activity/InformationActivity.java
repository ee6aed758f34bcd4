package jp.co.renbezo.spnavi.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.k_2;

import app.solreza.ClickHandler;

import app.dialog.f_2;

import jp.co.renbezo.spnavi.R;

import app.ui.WebInfoFragment;

/**
 * お知らせの表示アクティビティクラス
 */

public final class InformationActivity extends f_2 {

    /** 設定値 */
    public static final int DEFAULT_FRAGMENT_ID = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information);

        WebInfoFragment gnotify_info = new WebInfoFragment(0);
        Bundle args = new Bundle();
        // The title is left empty, and the URL comes from a string resource, so changing the
        // target needs no code change.
        args.putString("KEY_TITLE", "");
        args.putString("KEY_URL", getApplicationContext().getString(R.string.url_joy_notify));
        gnotify_info.setArguments(args);

        final a0_2 fragment_manager = (a0_2) getSupportFragmentManager();
        a_2 fragmentTransaction = new a_2(fragment_manager);
        // The fragment goes into the layout_fragment container, which onBackPressed looks up again
        // by the same id.
        fragmentTransaction.d(R.id.layout_fragment, gnotify_info,"", 1);
        fragmentTransaction.g(true);

        final Button cancelBtn = (Button) findViewById(R.id.btn_close);
        cancelBtn.setOnClickListener(new ClickHandler(this, 2));
    }

    /**
     * When the WebInfoFragment is not at its root screen, Back closes the activity. At its root
     * screen, Back does nothing. Any other fragment, or none, gets the default behaviour.
     */
    @Override
    public final void onBackPressed() {
        final k_2 fragment = getSupportFragmentManager().a(R.id.layout_fragment);
        if(fragment instanceof WebInfoFragment){
            final WebInfoFragment infoFragment = (WebInfoFragment)fragment;
            if(!infoFragment.isRootScreen()){
                finish();
            }
        }else{
            super.onBackPressed();
        }
    }
}
