package start;

import android.app.Activity;
import android.content.Intent;
import java.util.concurrent.TimeUnit;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Waits for what the app does on its own threads (network) while running the main looper. */
final class Jobs {

    private Jobs() {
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
