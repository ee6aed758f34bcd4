/*
 * Checks the two gate helpers that read the KyoValues preferences to decide whether the splash
 * should open the unsupported-OS notice or the version-up screen. Each returns an Intent for its
 * own activity, or null. Preferences are written with commit, so each helper sees the new value at
 * once.
 */
package jp.co.renbezo.spnavi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash's gate: an announced notice plus a required version above the device's (OS 15, app 1.0.0). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionGateTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Each call opens a fresh editor on the same preferences file, so chained writes must end in
     * commit to take effect.
     */
    private SharedPreferences.Editor prefs() {
        return context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit();
    }

    @Test
    public void unsupportedOsNoticeOnlyWhenAnnouncedAndRequiredOsIsNewer() {
        // A required OS of 99 alone gives no intent: with no announce date, and then with one an
        // hour ahead, the notice is held back.
        prefs().putString("SUPPORT_OS_VERSION", "99").commit();
        assertNull(UnsupportOSVersionActivity.createIntentIfUnsupported(context));
        prefs().putLong("UNSUPPORT_ANNOUNCE_DATE", System.currentTimeMillis() + 3_600_000L).commit();
        assertNull(UnsupportOSVersionActivity.createIntentIfUnsupported(context));
        // Once the announce date is a second in the past, the notice intent is returned for
        // required OS 99.
        prefs().putLong("UNSUPPORT_ANNOUNCE_DATE", System.currentTimeMillis() - 1000L).commit();
        Intent intent = UnsupportOSVersionActivity.createIntentIfUnsupported(context);
        assertEquals(UnsupportOSVersionActivity.class.getName(), intent.getComponent().getClassName());
        // Required 15 equals the device's OS and 14.1 is below it, so neither triggers the notice;
        // an empty value gives null too.
        for (String required : new String[] {"15", "14.1", ""}) {
            prefs().putString("SUPPORT_OS_VERSION", required).commit();
            assertNull(required, UnsupportOSVersionActivity.createIntentIfUnsupported(context));
        }
    }

    @Test
    public void versionUpOnlyWhenTheRequiredAppVersionIsAboveTheInstalledOne() {
        // The announce date must already be past for this helper as well, as the last lines of the
        // test show.
        prefs().putLong("UNSUPPORT_ANNOUNCE_DATE", System.currentTimeMillis() - 1000L).commit();
        // 1.0.1 is above the installed 1.0.0 in its last part, and 2 is above it with a single
        // part, so both return the version-up intent.
        for (String required : new String[] {"1.0.1", "2"}) {
            prefs().putString("SUPPORT_APP_VERSION", required).commit();
            Intent intent = VersionUpActivity.createIntentIfOutdated(context);
            assertEquals(required, VersionUpActivity.class.getName(), intent.getComponent().getClassName());
        }
        // 1.0.0 equals the installed version, and 1.0 does not count as higher, so a missing last
        // part is not read as newer; an empty value also gives null.
        for (String required : new String[] {"1.0.0", "1.0", ""}) {
            prefs().putString("SUPPORT_APP_VERSION", required).commit();
            assertNull(required, VersionUpActivity.createIntentIfOutdated(context));
        }
        // With the announce date removed, even a required version of 9 gives null.
        prefs().remove("UNSUPPORT_ANNOUNCE_DATE").putString("SUPPORT_APP_VERSION", "9").commit();
        assertNull(VersionUpActivity.createIntentIfOutdated(context));
    }
}
