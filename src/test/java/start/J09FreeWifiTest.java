/*
 * Checks the venue free Wi-Fi screen under Robolectric with a paused main looper. The test builds
 * the activity, clicks two copy buttons and compares the clipboard with the matching key from
 * WifiPasswordStore's primary and secondary maps. It then clicks the settings button and checks
 * that the activity it starts carries Settings.ACTION_WIFI_SETTINGS.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import app.wifi.WifiPasswordStore;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.karaokenetwork.JoysoundFreeWifiActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** J9: the venue free Wi-Fi screen hands over an access point's key and opens the Wi-Fi settings. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J09FreeWifiTest {

    @Test
    public void copyButtonsGiveEachAccessPointsKeyAndSettingsOpen() {
        JoysoundFreeWifiActivity screen = Robolectric.buildActivity(JoysoundFreeWifiActivity.class).setup().get();
        // In PAUSED looper mode, work the screen posts during setup runs only when the main looper
        // is idled, so this step comes before any click.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);

        screen.findViewById(R.id.btn_copy_wifi3_pass).performClick();
        // Each copy replaces the primary clip, so item 0 always holds the key from the most recent
        // click.
        assertEquals(WifiPasswordStore.primaryPasswords.get("0003JOYSOUND"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the 2.4 GHz list: its ninth button is AP 9 of the secondary keys
        screen.findViewById(R.id.btn_copy_2g_wifi9_pass).performClick();
        assertEquals(WifiPasswordStore.secondaryPasswords.get("AP0305282519KN9"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.btn_open_wifi_setting).performClick();
        // getNextStartedActivity returns null when the click started nothing, and the
        // assertNotNull with its message below catches that case.
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the Wi-Fi settings open", next);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next.getAction());
    }
}
