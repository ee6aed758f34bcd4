/*
 * Shows the summary for one share, whose id passes from createIntent through the intent into the
 * fragment arguments. On every resume it checks each permission in AppPrefs.getPermissions and
 * finishes as soon as one is not granted.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.api.AppPrefs;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.ShareSummaryFragment;

import androidx.core.content.ContextCompat;

public class ShareSummaryActivity extends BaseFunctionActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final BaseFragment createFragment(Intent intent) {
        String shareId = intent.getStringExtra(KEY_SHARE_ID);

        ShareSummaryFragment fragment = new ShareSummaryFragment();
        // The fragment's handler and savedPage are set directly before the arguments are attached,
        // with the handler bound to the main thread.
        fragment.handler = new Handler(Looper.getMainLooper());
        fragment.savedPage = -1;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_ID, shareId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Stops at the first denied permission. An empty permission list keeps the screen open.
        for (String permission : AppPrefs.getPermissions()) {
            int status = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                finish();
                break;
            }
        }
    }

    /**
     * Uses the same KEY_SHARE_ID that createFragment reads back.
     */
    public static Intent createIntent(Context context, String shareId) {
        Intent intent = new Intent(context, ShareSummaryActivity.class);
        intent.putExtra(KEY_SHARE_ID, shareId);
        return intent;
    }

    private static final String KEY_SHARE_ID = "KEY_SHARE_ID";
}
