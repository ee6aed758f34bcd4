/*
 * Drives remote-control buttons and checks the key presses that the stub server's Machine records:
 * the channel ("navis" when paired in normal mode, "relay" in an SX room), the code and the
 * machine's resulting key or tempo. Each test pairs or joins through J06ReserveTest helpers, opens
 * a screen, clicks a button and polls with awaitKey, which idles the paused main looper for up to
 * 15 seconds. machine.reset comes before each new check, because awaitKey stops at the first
 * non-null lastKey. remoconTab, tap and open are shared with J11EntryListTest, and leaveMachine
 * runs after every test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import java.util.concurrent.TimeUnit;
import app.api.AppMode;
import app.api.RoomManager;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.ArenaSoundActivity;
import jp.co.renbezo.spnavi.ui.activity.IndividualMainActivity;
import jp.co.renbezo.spnavi.ui.activity.KaraokeSettingForSXActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.MicEffectActivity;
import jp.co.renbezo.spnavi.ui.activity.VoiceEffectActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.Machine;
import stubs.server.StubServer;

/** J10: the remote control (keys, effects, arena sound, SX settings) reaches the paired machine. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J10RemoconTest {

    @Test
    public void keyPlusReachesThePairedMachine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Machine machine = J06ReserveTest.pairedInNormalMode(context);
        StubServer server = StubServer.get();

        // 0 means no screenshot is taken, so this only builds the home and switches it to its
        // Remocon tab.
        MainTabActivity home = remoconTab(0);
        home.findViewById(R.id.btn_key_plus).performClick();
        Machine.KeyPress key = awaitKey(machine);
        assertNotNull("no key reached the machine: " + server.requests(), key);
        assertEquals("navis", key.via);
        assertEquals("key", key.code);
        // The assertion expects a single tap of key plus to leave the machine's key at 1.
        assertEquals(1, machine.currentKey());
    }

    @Test
    public void sxKeyMinusReachesTheRoom() throws Exception {
        // This test builds its own SX setup instead of the normal pairing: it starts and resets
        // the server, then joins an SX room as U0001.
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        Machine machine = server.machine();
        J06ReserveTest.joinSxRoom(context, machine, "U0001");

        // open shows IndividualMainActivity with SCREEN_ID 4, the screen whose key minus button is
        // clicked next.
        FragmentActivity remocon = open(context);
        remocon.findViewById(R.id.btn_key_minus).performClick();
        Machine.KeyPress key = awaitKey(machine);
        assertNotNull("no key reached the machine: " + server.requests(), key);
        // In an SX room the press goes by relay with the numeric code "1001" rather than the "key"
        // code used with navis.
        assertEquals("relay", key.via);
        assertEquals("1001", key.code);
        assertEquals(-1, machine.currentKey());
    }

    @Test
    public void effectAndSettingScreensReachTheMachine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Machine machine = J06ReserveTest.pairedInNormalMode(context);

        click(VoiceEffectActivity.class, R.id.btn_effect_radio);
        // String.valueOf turns a missing press into "null", so a timeout fails here with the
        // expected text shown rather than with a NullPointerException.
        assertEquals("navis:special-effect={value=1}", String.valueOf(awaitKey(machine)));
        machine.reset();
        click(ArenaSoundActivity.class, R.id.btn_arenasound_start);
        assertEquals("navis:arena-sound={type=1, effect=2, video=1}", String.valueOf(awaitKey(machine)));

        machine.reset();
        // From here on the app is in an SX room, so the next screens send relay codes.
        J06ReserveTest.joinSxRoom(context, machine, "U0001");
        click(MicEffectActivity.class, R.id.btn_mic_echo_rock);
        assertEquals("relay:2016=3", String.valueOf(awaitKey(machine)));
        machine.reset();
        // The SX session is paired again after each reset, before the next click.
        machine.pairWithSession("sx", null, "U0001");
        click(KaraokeSettingForSXActivity.class, R.id.btn_music_volume_plus);
        assertEquals("relay:1004=1", String.valueOf(awaitKey(machine)));
        machine.reset();
        machine.pairWithSession("sx", null, "U0001");
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        // The idle of one second lets the page switch finish before its button is looked up.
        home.tabLayout.findViewWithTag("PlusContents").performClick(); // the plus-mode page
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.btn_moriage_stadium).performClick();
        assertEquals("relay:2101=1", String.valueOf(awaitKey(machine)));
    }

    @Test
    public void tempoKeysReachThePairedMachineAsSpeedKeys() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Machine machine = J06ReserveTest.pairedInNormalMode(context);
        StubServer server = StubServer.get();

        MainTabActivity home = remoconTab(0);
        // +, +, -, then standard: the machine's tempo after each tap
        int[][] taps = {{R.id.btn_tempo_plus, 1}, {R.id.btn_tempo_plus, 2}, {R.id.btn_tempo_minus, 1}, {R.id.btn_tempo_standard, 0}};
        for (int i = 0; i < taps.length; i++) {
            home.findViewById(taps[i][0]).performClick();
            long end = System.currentTimeMillis() + 15000;
            // awaitKey cannot be used here because lastKey stays non-null after the first tap, so
            // the loop waits until the i+1-th press has been recorded.
            while (System.currentTimeMillis() < end && machine.keys().size() <= i) {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            Machine.KeyPress key = machine.lastKey();
            assertNotNull("no key reached the machine: " + server.requests(), key);
            assertEquals("navis", key.via);
            assertEquals("speed", key.code);
            assertEquals(taps[i][1], machine.currentTempo());
        }
    }

    /** From the home's Remocon tab, as a user goes: voice effect (Normal), then mic effect and the karaoke settings (SX). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screensOpenedFromTheRemoconTabReachTheMachine() throws Exception {
        // Native graphics mode measures text, so getLineCount and the label colours checked below
        // show real wrapping and real colours.
        Context context = RuntimeEnvironment.getApplication();
        Machine machine = J06ReserveTest.pairedInNormalMode(context);

        MainTabActivity home = remoconTab(101);
        for (int id : new int[] {R.id.btn_key_origin, R.id.btn_tempo_standard}) { // ORIGINAL, STANDARD on one line each
            // The resource entry name is the failure message, so a wrapped label names its own
            // button.
            assertEquals(home.getResources().getResourceEntryName(id), 1, ((android.widget.TextView) home.findViewById(id)).getLineCount());
        }
        tap(home, R.id.btn_voice_effect, 102);
        home.findViewById(R.id.btn_effect_radio).performClick();
        assertEquals("navis:special-effect={value=1}", String.valueOf(awaitKey(machine)));
        machine.reset();
        // A fresh home is built so that the arena sound page opens from the Remocon tab and not
        // from the voice effect page.
        home = remoconTab(0);
        tap(home, R.id.btn_arenasound, 107);
        tap(home, R.id.btn_arenasound_start, 0);
        assertEquals("navis:arena-sound={type=1, effect=2, video=1}", String.valueOf(awaitKey(machine)));

        machine.reset();
        J06ReserveTest.joinSxRoom(context, machine, "U0001");
        home = remoconTab(103);
        for (int id : new int[] {R.id.btn_telop_small, R.id.btn_telop_medium, R.id.btn_telop_large}) { // whole words, light section labels
            assertEquals(home.getResources().getResourceEntryName(id), 1, ((android.widget.TextView) home.findViewById(id)).getLineCount());
        }
        // Going up two parents from the small button reaches the group whose first child is the
        // section label, and a luminance above 0.5 means light text.
        android.view.ViewGroup lyricsSize = (android.view.ViewGroup) home.findViewById(R.id.btn_telop_small).getParent().getParent();
        assertTrue("Lyrics size label dark", android.graphics.Color.luminance(((android.widget.TextView) lyricsSize.getChildAt(0)).getCurrentTextColor()) > 0.5f);
        tap(home, R.id.btn_mic_effect, 104);
        assertEquals("Recommended on one line", 1, ((android.widget.TextView) home.findViewById(R.id.btn_mic_echo_recommend)).getLineCount());
        tap(home, R.id.btn_sound_quality_soft, 0);
        assertEquals("relay:2017=3", String.valueOf(awaitKey(machine)));
        // findViewById returning null shows that the mic effect page does not also contain the
        // settings' buttons.
        assertEquals(null, home.findViewById(R.id.btn_mic_volume_minus)); // the settings' buttons are not here

        machine.reset();
        machine.pairWithSession("sx", null, "U0001");
        home = remoconTab(105);
        // "Karaoke settings" beside "Mic effect" (the title bar's menu button has the same id)
        tap(home, ((android.view.View) home.findViewById(R.id.btn_mic_effect).getParent()).findViewById(R.id.btn_setting), 106);
        tap(home, R.id.btn_mic_volume_minus, 0);
        assertEquals("relay:1005=-1", String.valueOf(awaitKey(machine)));
        assertEquals(null, home.findViewById(R.id.btn_mic_echo_rock)); // the mic effect's buttons are not here
    }

    /** The home on its Remocon tab; its PNG written as screen n. */
    static MainTabActivity remoconTab(int n) throws Exception {
        // visible() attaches the window, so views are laid out and get the heights and shown state
        // that tap asserts.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        home.tabLayout.findViewWithTag("Remocon").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The hint does not always appear, so it is closed only when it is present and shown.
        android.view.View close = home.findViewById(R.id.btn_close); // the first-run hint over the home
        if (close != null && close.isShown()) {
            close.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        if (n > 0) {
            AppStart.show(home, n);
        }
        return home;
    }

    /** Taps a view of the screen shown, which must be on screen; its PNG written as screen n (0: none). */
    static void tap(FragmentActivity screen, int id, int n) throws Exception {
        android.view.View view = screen.findViewById(id);
        // A missing view fails with its id's entry name rather than with a NullPointerException
        // inside the next tap.
        assertNotNull("not on the screen: " + screen.getResources().getResourceEntryName(id), view);
        tap(screen, view, n);
    }

    static void tap(FragmentActivity screen, android.view.View view, int n) throws Exception {
        // performClick would also fire on a hidden, collapsed or disabled view, so this check
        // makes sure the tap is one a user could make.
        assertTrue(screen.getResources().getResourceEntryName(view.getId()) + " is not shown",
                view.isShown() && view.getHeight() > 0 && view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (n > 0) {
            AppStart.show(screen, n);
        }
    }

    private static void click(Class<? extends FragmentActivity> screen, int button) {
        // Unlike remoconTab, this builds the activity without visible(), because these checks need
        // only the click and the press it sends.
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(button).performClick();
    }

    @After
    public void leaveMachine() {
        // The cleanup is delegated to J06ReserveTest through a new instance, so this class undoes
        // pairing the same way that class does.
        new J06ReserveTest().leaveMachine();
    }

    static FragmentActivity open(Context context) {
        Intent intent = new Intent(context, IndividualMainActivity.class).putExtra("SCREEN_ID", 4);
        FragmentActivity activity = Robolectric.buildActivity(IndividualMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    static Machine.KeyPress awaitKey(Machine machine) throws InterruptedException {
        // Each round runs 200 ms of main-looper work and then sleeps 50 ms of real time so that
        // work on other threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && machine.lastKey() == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // A further 500 ms of idling after the press arrives lets the screen handle the reply
        // before the test goes on.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After the 15-second timeout this can still be null, and callers assert on it.
        return machine.lastKey();
    }
}
