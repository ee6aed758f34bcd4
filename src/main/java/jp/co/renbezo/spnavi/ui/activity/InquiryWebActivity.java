/*
 * createFragment returns a WebViewFragment built with 2 and ignores the intent, the same as
 * HelpWebActivity except for that argument; DEFAULT_MODE is zero.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.WebViewFragment;

/**
 * 問い合わせWebViewアクティビティクラス
 */
public class InquiryWebActivity extends BaseFunctionActivity {

    public static final int DEFAULT_MODE = 0;

    @Override
    public final BaseFragment createFragment(Intent intent) {
        return new WebViewFragment(2);
    }
}
