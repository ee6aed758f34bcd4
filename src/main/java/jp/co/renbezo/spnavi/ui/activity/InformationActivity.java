/*
 * Shows a notice page: onCreate adds a WebInfoFragment with an empty title, and the URL from
 * R.string.url_joy_notify, into layout_fragment. It also wires the close button to a ClickHandler
 * built with code 2.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.solreza.ClickHandler;


import jp.co.renbezo.spnavi.R;

import app.ui.WebInfoFragment;

/**
 * お知らせの表示アクティビティクラス
 */

public final class InformationActivity extends AppCompatActivity {

    /** 設定値 */
    public static final int DEFAULT_FRAGMENT_ID = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information);

        WebInfoFragment gnotify_info = new WebInfoFragment(0);
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", "");
        args.putString("KEY_URL", getApplicationContext().getString(R.string.url_joy_notify));
        gnotify_info.setArguments(args);

        final FragmentManager fragment_manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragment_manager.beginTransaction();
        fragmentTransaction.add(R.id.layout_fragment, gnotify_info,"");
        // commitAllowingStateLoss lets the add go through even after state has been saved, but the
        // transaction may then be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();

        final Button cancelBtn = (Button) findViewById(R.id.btn_close);
        cancelBtn.setOnClickListener(new ClickHandler(this, 2));
    }

    @Override
    public final void onBackPressed() {
        // When the container holds a WebInfoFragment, back finishes the activity only if
        // isRootScreen returns false; if it returns true, the press is consumed with no action.
        // Any other fragment, or none, gets the default back handling.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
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
