package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import jp.co.renbezo.spnavi.R;
import java.util.concurrent.TimeUnit;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Waits for what the app does on its own threads (network) while running the main looper. */
final class Jobs {

    private Jobs() {
    }

    /** Marks the tutorial as shown and the current terms as agreed, as a returning user has them. */
    static void returningUser(Context context) {
        context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit()
                .putString("PREF_SHOWN_TUTORIAL_VER", "4.0.0")
                .putLong("AGREED_PRIVACY_POLICY_VER", 0L)
                .putLong("AGREED_LICENSE_VER", 0L)
                .putString("AGREED_PRIVACY_POLICY_URL", context.getString(R.string.url_app_info_kiyaku))
                .commit();
    }

    /** Runs the main looper until the activity finishes, for at most the given seconds. */
    static boolean awaitFinished(Activity activity, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end && !activity.isFinishing()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return activity.isFinishing();
    }

    /** Runs the main looper until the activity starts another one, for at most the given seconds. */
    static Intent awaitStarted(Activity activity, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
