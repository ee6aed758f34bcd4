/*
 * Shows a notice that the device's Android version is unsupported, with the message text read from
 * the "KyoValues" preferences. The static factory returns a launch intent only when an unsupported
 * notice has been announced and the stored SUPPORT_OS_VERSION compares above the device release;
 * otherwise it returns null.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import insets.WindowInsetsHandler;

import jp.co.renbezo.spnavi.R;

import app.media2.AndroidUtil;

public class UnsupportOSVersionActivity extends Activity {

    public static final int DEFAULT_VALUE = Activity.RESULT_CANCELED;

    public static Intent createIntentIfUnsupported(Context applicationContext) {
        // oS対応急告知されていなければ表示しない
        if (!AndroidUtil.isUnsupportedAnnounced(applicationContext)) {
            return null;
        }
        // OSバージョンチェック
        String supportOSVersion = applicationContext.getSharedPreferences("KyoValues", MODE_PRIVATE).getString("SUPPORT_OS_VERSION", "");
        // Only a positive compareVersion result launches the notice; zero or a negative result
        // returns null.
        int result = AndroidUtil.compareVersion(supportOSVersion, Build.VERSION.RELEASE);
        if (0 < result) {
            return new Intent(applicationContext, UnsupportOSVersionActivity.class);
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsupport_os);
        // 対応外のAndroidOSのメッセージ表示
        String message = getApplicationContext().getSharedPreferences("KyoValues", MODE_PRIVATE).getString("OS_UNSUPPORT_MESSAGE","");
        ((TextView) findViewById(R.id.textView_message)).setText(message);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.textView_message), new WindowInsetsHandler(21));
    }
}
