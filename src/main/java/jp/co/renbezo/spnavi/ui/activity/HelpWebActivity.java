/*
 * createFragment ignores the launch intent and returns a WebViewFragment built with 1;
 * InquiryWebActivity differs only by passing 2.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.WebViewFragment;

/**
 * ヘルプWebViewアクティビティクラス
 */
public class HelpWebActivity extends BaseFunctionActivity {

    public static final int DEFAULT_MODE = 0;

    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new WebViewFragment(1);
    }
}
