/*
 * Tests voice search. The first test follows the full path: the search tab's voice button starts
 * VoiceInputActivity, recognizer results are fed in through Robolectric's speech recognizer
 * shadow, and the activity's result is handed back to the home. It then checks the search word,
 * the results page, the server-side search and the daily use counter kept in shared preferences.
 * The second test checks how the voice screen finishes when the recognizer reports an error.
 * awaitPage finds a visible page among the child fragments of the fragment tagged "Search", idling
 * the paused main looper while it waits.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.format.DateFormat;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.ui.SearchResultFragment;
import app.ui.SearchTopFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import stubs.server.StubServer;

/** J7: voice search from the search tab: the recognised words become the search word and open its results. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J07VoiceSearchTest {

    @Test
    public void spokenWordsAreSearchedAndTheDailyLimitHidesTheButton() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The microphone permission is granted before any screen starts, so the voice path doesn't
        // stop at a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StubServer server = StubServer.start();
        server.reset();
        Jobs.returningUser(context);
        // four of the operator's five voice searches a day (config FunctionSetting) are used up
        String today = DateFormat.format("yyyyMMdd", new Date()).toString();
        // commit() writes at once, so the home built next reads this value.
        context.getSharedPreferences("KyoValues", 0).edit().putString("PREF_DAILY_VOICE_INPUT_COUNT", today + ",4").commit();

        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup().visible();
        MainTabActivity home = controller.get();
        SearchTopFragment top = (SearchTopFragment) awaitPage(home, SearchTopFragment.class);
        long end = System.currentTimeMillis() + 10000;
        // The button becomes visible only after the tab has loaded. The wait lasts up to 10 real
        // seconds, and the assert below fails if the button is never offered.
        while (top.voiceInputButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals("the voice button is not offered", View.VISIBLE, top.voiceInputButton.getVisibility());
        // Each call removes one recorded intent, so the queue of intents started so far is emptied
        // and the next call returns the one the voice button starts.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // the notification permission asked at the first start
        }

        top.voiceInputButton.performClick();
        // Robolectric records startActivity calls instead of launching anything, so the recorded
        // intent is used below to build VoiceInputActivity by hand.
        Intent voice = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(VoiceInputActivity.class.getName(), voice.getComponent().getClassName());
        // The use is counted on the click itself: 4 becomes 5 before any words are heard.
        assertEquals(today + ",5", context.getSharedPreferences("KyoValues", 0).getString("PREF_DAILY_VOICE_INPUT_COUNT", null));

        // The home is paused, as it would be while the voice screen covers it.
        controller.pause();
        Activity listening = Robolectric.buildActivity(VoiceInputActivity.class, voice).setup().get();
        // The voice screen created a SpeechRecognizer during setup. The shadow returns the latest
        // one, and its last recognizer intent shows that listening was started.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull("no recognizer listens", Shadows.shadowOf(recognizer).getLastRecognizerIntent());
        Bundle heard = new Bundle();
        // Two candidates are delivered. The search field is expected to take the first one.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Sakura Drift", "sakura drifts")));
        Shadows.shadowOf(recognizer).triggerOnResults(heard);
        // Results arriving end the voice screen at once.
        assertTrue(listening.isFinishing());
        // The result code and data the voice screen set are delivered to the home, as
        // onActivityResult would receive them, before the home is resumed.
        Shadows.shadowOf(home).receiveResult(voice, Shadows.shadowOf(listening).getResultCode(),
                Shadows.shadowOf(listening).getResultIntent());
        controller.resume();

        assertEquals("Sakura Drift", top.searchWordEdit.getText().toString());
        Fragment results = awaitPage(home, SearchResultFragment.class);
        // The results page receives the word in its arguments under this key.
        assertEquals("Sakura Drift", results.getArguments().getString("SearchResultFragment.SEARCH_WORD"));
        end = System.currentTimeMillis() + 10000;
        // The search is confirmed on the server side: some Common/ContentsList request must carry
        // the words in its parameters. The wait lasts up to 10 real seconds.
        while (server.requests("Common/ContentsList").stream().noneMatch(r -> r.params.toString().contains("Sakura Drift"))
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse("the catalogue was not searched for the words: " + server.requests(), server.requests("Common/ContentsList")
                .stream().noneMatch(r -> r.params.toString().contains("Sakura Drift")));
        // the fifth search of the day was the last one: the button is no longer offered
        assertEquals(View.GONE, top.voiceInputButton.getVisibility());
    }

    @Test
    public void recognitionErrorEndsTheScreenWithItsName() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The screen is built without an intent, so it is not tied to any caller.
        Activity listening = Robolectric.buildActivity(VoiceInputActivity.class).setup().get();
        Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(listening.isFinishing());
        // The screen finishes with result code 2 and puts the error constant's name in
        // EXTRA_VOICE_INPUT_ERROR_DETAIL.
        assertEquals(2, Shadows.shadowOf(listening).getResultCode());
        assertEquals("ERROR_NO_MATCH", Shadows.shadowOf(listening).getResultIntent().getStringExtra("EXTRA_VOICE_INPUT_ERROR_DETAIL"));
    }

    /** Runs the main looper until the search tab shows a page of that type on top. */
    private static Fragment awaitPage(MainTabActivity home, Class<?> type) throws InterruptedException {
        // Polls for up to 10 real seconds, advancing the paused looper 200 ms per pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Fragment tab = home.getSupportFragmentManager().findFragmentByTag("Search");
            // A missing tab fragment counts as no pages yet. The pages are filtered by type and by
            // isVisible, so a hidden page of the same type is not returned.
            List<Fragment> pages = tab == null ? new ArrayList<>() : tab.getChildFragmentManager().getFragments();
            for (Fragment page : pages) {
                if (type.isInstance(page) && page.isVisible()) {
                    return page;
                }
            }
            Thread.sleep(50);
        }
        // The failure message names the page type that never appeared.
        throw new AssertionError("the search tab does not show a " + type.getSimpleName());
    }
}
