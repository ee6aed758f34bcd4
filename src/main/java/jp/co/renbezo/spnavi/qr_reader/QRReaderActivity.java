/*
 * Hosts the QR reader fragment, giving it the optional description from the launching intent and a
 * barcode processor bound to this activity, and starts with a cancelled result so the caller sees
 * a cancel unless a result is set later.
 */
package jp.co.renbezo.spnavi.qr_reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.karaoke.ui.BaseFunctionActivity;
import app.solreza.SolrezaErrorAdapter;
import app.qrreader.QrReaderFragment;
import app.ui.BaseFragment;

/**
 * QRコード読み取り用Activity
 */
public final class QRReaderActivity extends BaseFunctionActivity {
    /** 結果：キャンセル */
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

    @Override
    public final BaseFragment createFragment(final Intent intent) {
        // Stays null when no intent is given, and that null is still put into the fragment
        // arguments.
        String description = null;
        if (intent != null) {
            description = intent.getStringExtra("PARAM_DESCRIPTION");
        }

        final QrReaderFragment fragment = new QrReaderFragment();
        final Bundle args = new Bundle();
        args.putString("PARAM_DESCRIPTION", description);
        fragment.setArguments(args);
        fragment.setBarcodeProcessor(new SolrezaErrorAdapter(this));
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setResult(Activity.RESULT_CANCELED);
    }
}
