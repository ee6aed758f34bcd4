/*
 * Exercises the home's tab activity and the mode-change dialog activity under a paused main
 * looper. Each test seeds a returning user, builds the screens and idles the looper, then reads
 * tab tags, shown fragments, title buttons and dialogs. awaitDialog waits for an AppDialogFragment
 * of a tag to have its dialog, and answer presses one of its buttons by an integer tag. The
 * after-method sets the startup message config to null and the mode back to Normal. Both are held
 * outside the activity, in the server's data and the RoomManager singleton, and would otherwise
 * carry into a later test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.api.AppMode;
import app.api.RoomManager;
import app.dialog2.AppDialogFragment;
import app.karaoke.ui.SearchCategory;
import app.tab.BaseTabFragment;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.ModeChangeDialogActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J2: the home's tabs, the operator's startup message over it, and the Normal/SX mode switch. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J02HomeTabsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void normalMode() {
        StubServer.start().data().putConfig("StartupMessageRev1", null);
        RoomManager.instance.setMode(context, AppMode.Normal, true);
    }

    @Test
    public void homeShowsEachTabsPageAndTheStartupMessage() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        // The message's three fields are each checked below. Its id is stored as displayed, its
        // text becomes the dialog's message, and its url becomes the data of the activity started
        // by the pressed button.
        server.data().putConfig("StartupMessageRev1",
                "{\"id\":\"m7\",\"title\":\"News\",\"message\":\"New songs are in\",\"url\":\"https://www.karaoke.example/news/7\"}");
        Jobs.returningUser(context);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();

        AppDialogFragment notice = awaitDialog(home, "StartupMessage", 15);
        // awaitDialog returns null on timeout, so the failure message carries the request list to
        // show whether the config was asked for at all.
        assertNotNull("the startup message was not shown; requests " + server.requests(), notice);
        assertEquals("New songs are in", notice.getArguments().getCharSequence("DIALOG_MESSAGE").toString());
        // Index 1 is the second button from the left. Pressing it both records the message id and
        // opens the url, as the next lines check.
        answer(notice, 1);
        assertEquals("m7", context.getSharedPreferences("KyoValues", 0).getString("DISPLAYED_STARTUP_MESSAGE_ID", null));
        Intent view = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("https://www.karaoke.example/news/7", view.getDataString());

        // The home opens on Search. Each tab is then clicked in turn, and its fragment, found by
        // the same tag, must be visible with the expected first child page. No other tab's
        // fragment may be visible at the same time; a tab not yet created (null) counts as hidden.
        assertEquals("Search", home.selectedTag);
        String[][] tabs = {{"Remocon", "RemoconTopFragment"}, {"Zenbelix", "ZenbelixWebFragment"},
                {"Moriage", "MoriageMenuFragment"}, {"Search", "SearchTopFragment"}};
        for (String[] tab : tabs) {
            home.tabLayout.findViewWithTag(tab[0]).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(tab[0]);
            assertTrue(tab[0] + " is not shown", shown.isVisible());
            assertEquals(tab[1], shown.getChildFragmentManager().getFragments().get(0).getClass().getSimpleName());
            for (String[] other : tabs) {
                Fragment f = home.getSupportFragmentManager().findFragmentByTag(other[0]);
                assertTrue(other[0] + " stays visible under " + tab[0], f == shown || f == null || !f.isVisible());
            }
        }
        // the search top's banners are read from the config server, on the Network thread that the tabs share
        for (int i = 0; i < 100 && server.requests("GetConfig").stream().noneMatch(r -> r.query.contains("AppTopBanner1")); i++) {
            Thread.sleep(50);
        }
        assertFalse(server.requests("GetConfig").stream().noneMatch(r -> r.query.contains("AppTopBanner1")));
    }

    @Test
    public void modeSwitchAsksThenChangesTheModeAndTheTabs() throws Exception {
        Jobs.returningUser(context);
        Intent plus = MainTabActivity.createIntentForTab(context, SearchCategory.PlusContentsSX);
        // The intent for the SX plus-contents tab is wrapped in the mode-change request, so that
        // agreeing switches the mode and then forwards to it.
        Intent ask = ModeChangeDialogActivity.createIntent(context, AppMode.SX, plus);

        // The same request is built twice. The left button (0) finishes the screen with no start
        // and leaves the mode Normal; on a fresh instance, button 1 must switch to SX and start
        // the home.
        Activity declined = Robolectric.buildActivity(ModeChangeDialogActivity.class, ask).setup().get();
        answer(awaitDialog((FragmentActivity) declined, "ACTION_START_ACTIVITY", 5), 0);
        assertTrue(declined.isFinishing());
        assertNull(Shadows.shadowOf(declined).getNextStartedActivity());
        assertEquals(AppMode.Normal, RoomManager.instance.getMode(context));

        Activity agreed = Robolectric.buildActivity(ModeChangeDialogActivity.class, ask).setup().get();
        answer(awaitDialog((FragmentActivity) agreed, "ACTION_START_ACTIVITY", 5), 1);
        assertEquals(AppMode.SX, RoomManager.instance.getMode(context));
        Intent next = Shadows.shadowOf(agreed).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        // The home built from the forwarded intent opens on PlusContents. In SX its tab bar holds
        // Search_SX and has no Moriage tab.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("PlusContents", home.selectedTag);
        assertNotNull(home.tabLayout.findViewWithTag("Search_SX"));
        assertNull(home.tabLayout.findViewWithTag("Moriage"));
        Fragment shown = home.getSupportFragmentManager().findFragmentByTag("PlusContents");
        assertEquals("PlusOneModeFragment", shown.getChildFragmentManager().getFragments().get(0).getClass().getSimpleName());
    }

    /** A page pushed on the Search tab (results, a song's detail) shows Back without Menu; Back to the top shows Menu again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushedTabPageShowsBackWithoutMenuUntilBackAtTheTop() throws Exception {
        StubServer.start().reset();
        Jobs.returningUser(context);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        home.findViewById(R.id.btn_close).performClick(); // the first-run hint over the home
        EditText word = home.findViewById(R.id.edit_search_word);
        word.setText("harbor");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = null;
        // The loop ends once the list exists, its adapter has items and it has laid out child
        // rows, or after 60 rounds. performItemClick below needs a laid-out child view.
        for (int i = 0; i < 60 && (results == null || results.getCount() == 0 || results.getChildCount() == 0); i++) {
            Jobs.awaitStarted(home, 1);
            results = home.findViewById(R.id.list_main);
        }
        int row = 0;
        // Rows that hold no Song are skipped, so the results must contain at least one Song or
        // this runs off the adapter's end.
        while (!(results.getItemAtPosition(row) instanceof model.Song)) {
            row++;
        }
        // ListView children cover only the rows on screen, so the child index is the adapter
        // position minus the first visible position.
        results.performItemClick(results.getChildAt(row - results.getFirstVisiblePosition()), row, results.getItemIdAtPosition(row));
        // The song detail page is recognised by its reserve button, waited for up to 60 rounds.
        for (int i = 0; i < 60 && home.findViewById(R.id.btn_reserve) == null; i++) {
            Jobs.awaitStarted(home, 1);
        }
        AppStart.show(home, 21);
        assertTrue("Back on the song detail", home.titleLeft.findViewById(R.id.btn_back).isShown());
        assertFalse("no Menu beside Back", home.titleLeft.findViewById(R.id.btn_setting).isShown());

        // Back is pressed twice. The first leaves the song detail for the results, still without
        // Menu; the second reaches the Search top, where Menu returns and Back goes.
        home.titleLeft.findViewById(R.id.btn_back).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("back on the results", home.findViewById(R.id.list_main).isShown());
        assertFalse(home.titleLeft.findViewById(R.id.btn_setting).isShown());
        home.titleLeft.findViewById(R.id.btn_back).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppStart.show(home, 22);
        assertEquals("Recommended on one line", 1, ((android.widget.TextView) home.findViewById(R.id.btn_recommend)).getLineCount());
        View badge = home.findViewById(R.id.image_recommend_new);
        // A greater Z than the button's places the badge drawn over it.
        assertTrue("New badge under Recommended", badge.isShown() && badge.getZ() > home.findViewById(R.id.btn_recommend).getZ());
        assertTrue("Menu at the top", home.titleLeft.findViewById(R.id.btn_setting).isShown());
        assertFalse("no Back at the top", home.titleLeft.findViewById(R.id.btn_back).isShown());
    }

    /** Runs the main looper until the activity shows the dialog of that tag. */
    static AppDialogFragment awaitDialog(FragmentActivity activity, String tag, int seconds) throws InterruptedException {
        // The deadline is wall-clock time, not looper time. Each round idles 200 ms of the main
        // looper, then sleeps 50 ms so work from other threads can post back. A fragment counts
        // only once its dialog exists, since one added but not yet created has none; after the
        // deadline the result is null.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (f instanceof AppDialogFragment && ((AppDialogFragment) f).getDialog() != null) {
                return (AppDialogFragment) f;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Presses the dialog's button of that index (0 = the leftmost), as the user does. */
    static void answer(AppDialogFragment dialog, int button) {
        // Buttons are found by an Integer tag equal to their index, so the dialog's layout must
        // tag them that way. The idle that follows lets the click's posted work run.
        View pressed = dialog.getDialog().getWindow().getDecorView().findViewWithTag(button);
        pressed.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The home is made again from its saved state, as after its process was ended in the background: the Remocon tab gets its page back. */
    @Test
    public void homeIsMadeAgainFromItsSavedState() throws Exception {
        StubServer.start().reset();
        Jobs.returningUser(context);
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup().visible();
        home.get().tabLayout.findViewWithTag("Remocon").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Bundle saved = new Bundle();
        // The bundle is saved after pause and stop, as when the process is ended in the
        // background. The new activity is created from it and only started, so the restored
        // Remocon fragment is read before any resume.
        home.pause().stop().saveInstanceState(saved);
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).create(saved).start().get();
        BaseTabFragment remocon = (BaseTabFragment) again.getSupportFragmentManager().findFragmentByTag("Remocon");
        assertEquals("RemoconTopFragment", remocon.createPage().getClass().getSimpleName());
    }
}
