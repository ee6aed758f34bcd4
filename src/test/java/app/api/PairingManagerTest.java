/*
 * Robolectric tests of the shared PairingManager.Session singleton: one checks how and where
 * listeners hear of changes, the other that the state survives through the "pairing_session"
 * preferences. Because every test uses the same instance, the @After step removes the test
 * listener and leaves the state unpaired.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pairing state the paired jobs wait for: told to listeners once per change, on the main thread, kept across starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PairingManagerTest {

    private final PairingManager pairing = PairingManager.Session;
    private final List<String> told = new ArrayList<>();
    /**
     * Records each value with the thread it arrived on, so the asserts check both what was told
     * and that it came on the main looper.
     */
    private final PairingListener listener = paired -> told.add(paired + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));

    @After
    public void unpair() {
        pairing.removeListener(listener);
        pairing.setPaired(false);
    }

    @Test
    public void listenersAreToldOncePerChangeOnTheMainThreadAndOnSync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        pairing.initialize(context);
        pairing.setPaired(false);
        pairing.addListener(listener);
        // Added twice on purpose: the single entry expected later shows the duplicate add gives no
        // second call.
        pairing.addListener(listener);

        Thread worker = new Thread(() -> {
            pairing.setPaired(true);
            pairing.setPaired(true);
        });
        worker.start();
        worker.join();
        // Nothing is recorded until the main looper is idled, so setPaired from a worker posts the
        // call rather than running it there; the repeated true also adds no entry.
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true@main"), told);

        // sync tells the current state again, giving the second "true@main"; the setPaired(false)
        // after removeListener must add nothing.
        pairing.sync();
        pairing.removeListener(listener);
        pairing.setPaired(false);
        assertEquals(List.of("true@main", "true@main"), told);
    }

    @Test
    public void theStateIsSavedAndReadBackOnTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences prefs = context.getSharedPreferences("pairing_session", Context.MODE_PRIVATE);
        pairing.initialize(context);
        pairing.setPaired(true);
        assertTrue(prefs.getBoolean("paired", false));
        // Changing the stored value behind the manager, then initializing again, shows initialize
        // reads the preference instead of keeping the in-memory state.
        prefs.edit().putBoolean("paired", false).commit();
        pairing.initialize(context);
        assertFalse(pairing.isPaired());
    }
}
