/*
 * Shows the pairing screen in a fixed orientation. A non-empty "KEY_URL" extra sends the URL as a
 * QR code to PairingConnectingFragment with MODE 1; otherwise a plain PairingFragment opens.
 * "KEY_ORIENTATION" true gives fullscreen landscape, and false or missing gives portrait;
 * createIntent always sets false.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.PairingConnectingFragment;
import app.ui.PairingFragment;

/**
 * PairingActivity
 */
public class PairingActivity extends BaseFunctionActivity {

    private static final int DEFAULT_VALUE = 0;
    public static Intent createIntent(final Context context) {
        Intent intent = new Intent(context, PairingActivity.class);
        intent.putExtra("KEY_ORIENTATION", false);
        return intent;
    }

    @Override
    public final BaseFragment createFragment(Intent intent) {
        final String pairUrl = intent.getStringExtra("KEY_URL");

        // TextUtils.isEmpty is true for both null and "", so either case opens PairingFragment.
        if (!TextUtils.isEmpty(pairUrl)) {
            // URLが指定されている場合はQRコードとして渡す
            PairingConnectingFragment f = new PairingConnectingFragment();

            Bundle args = new Bundle();
            args.putInt("MODE", 1);
            args.putString("QR_CODE", pairUrl);

            f.setArguments(args);

            return f;
        }

        return new PairingFragment(DEFAULT_VALUE);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent the requested orientation is left unchanged.
        if (intent != null) {
            boolean isOrientation = intent.getBooleanExtra("KEY_ORIENTATION",
                    false);

            if (isOrientation) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

}
