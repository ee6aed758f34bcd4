/*
 * Links the app's Twitter account through the stub server's OAuth flow and checks the effects that
 * last. authorize taps the settings row, reads the browser intent the app starts, requests that
 * page without following redirects and returns the callback URI from the 302 Location header.
 * callback resolves that URI to TwitterOAuthActivity and waits for it to finish. The account lives
 * both in the Twitter source's SharedPreferences and in its client's access token, held by
 * SpnaviApplication.repositories, which noAccount clears together before a test links anything.
 * idle advances the paused main looper and sleeps briefly so that background threads also
 * progress.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.api.PairingManager;
import app.dialog2.AppDialogFragment;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ext_apps.twitter.TwitterOAuthActivity;
import jp.co.renbezo.spnavi.ui.activity.AccountSettingActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingDialogActivity;
import jp.co.renbezo.spnavi.ui.activity.TwitterEditActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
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
import stubs.server.TwitterService;

/**
 * J19: the Twitter account of the account settings, linked against the Twitter stand-in
 * (stubs/server TwitterService): the row starts the sign-in, the browser follows the authorization
 * page back to the app's callback, TwitterOAuthActivity exchanges the verifier; a reserve tweets the
 * editor's text; a refused authorization links nothing; Log out clears the account.
 */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J19TwitterTest {

    /**
     * JUnit creates a new instance for each test method, so this field holds the application of
     * the test that is running.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void linkKeepsTheAccountThroughPairingAndLogOutClearsIt() throws Exception {
        start();
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class).setup().visible();
        idle(2000);
        // getNextStartedActivity pops one intent per call, so the empty loop drains every activity
        // the home started. Later lookups of started activities then see only what the settings
        // flow starts.
        while (Shadows.shadowOf(home.get()).getNextStartedActivity() != null) {
            // the notification permission asked at the first start
        }
        ActivityController<? extends FragmentActivity> settings = accountSettings(home);
        TextView row = settings.get().findViewById(R.id.text_twitter);
        // The row must start empty because start cleared both the stored account and the client's
        // token.
        assertEquals("a new user has no account", "", row.getText().toString());
        AppStart.show(settings.get(), 191);

        // The screen is paused and resumed after the callback so that it reads the account again.
        // Without that, the row would keep its old empty text.
        callback(authorize(settings.get()));
        settings.pause().resume();
        assertEquals(context.getString(R.string.logged_in), row.getText().toString());

        // pairByLink pairs with the stub machine. Unpairing afterwards must keep the Twitter
        // account linked.
        J08PairingTest.pairByLink(StubServer.get().machine());
        assertTrue("paired", PairingManager.Session.isPaired());
        // the notification's "disconnect": PairingDialogActivity asks, OK releases the pairing
        FragmentActivity disconnect = Robolectric.buildActivity(PairingDialogActivity.class, new Intent("ACTION_DISCONNECT"))
                .setup().get();
        // One idle of 200 ms lets the disconnect dialog be added before its button is looked up
        // and clicked.
        idle(200);
        ((android.view.ViewGroup) J08PairingTest.dialog(disconnect, "ACTION_DISCONNECT").getDialog()
                .findViewById(R.id.layout_buttons)).getChildAt(1).performClick();
        // The loop waits up to 10 seconds of wall time for the session to report that it is no
        // longer paired.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && PairingManager.Session.isPaired(); ) {
            idle(200);
        }
        assertTrue("unpaired", !PairingManager.Session.isPaired());

        // opened again, the settings read the linked user from Twitter
        settings = accountSettings(home);
        row = settings.get().findViewById(R.id.text_twitter);
        // The expected row text is an at sign followed by the stub Twitter service's screen name.
        String screenName = "@" + StubServer.get().twitter().screenName();
        // contentEquals compares the row's CharSequence directly, and the loop ends once it
        // matches or 10 seconds pass.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !screenName.contentEquals(row.getText()); ) {
            idle(200);
        }
        assertEquals(screenName, row.getText().toString());
        AppStart.show(settings.get(), 192);

        settings.get().findViewById(R.id.layout_twitter).performClick();
        idle(500);
        AppDialogFragment ask = (AppDialogFragment) J08PairingTest.dialog(settings.get(), "twitter");
        assertNotNull("a linked account asks before logging out", ask);
        // The dialog's buttons are found by view tag, and the click on tag 1 is expected to
        // confirm logging out, since the row is then awaited to become empty.
        ask.getDialog().getWindow().getDecorView().findViewWithTag(1).performClick();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && row.getText().length() > 0; ) {
            idle(200);
        }
        assertEquals("the row shows no account", "", row.getText().toString());
        // getString with a null default returns null only when the key is absent, so the token and
        // the screen name must be removed, not blanked.
        assertNull("the stored token is gone", prefs().getString("TwitterAccessToken10a", null));
        assertNull(prefs().getString("TwitterUserScreenName", null));
    }

    /** "Cancel" on the authorization page (denied=) and a verifier that is not the token's link nothing. */
    @Test
    public void refusedAuthorizationLeavesTheAccountUnlinked() throws Exception {
        start();
        ActivityController<AccountSettingActivity> settings = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        idle(500);
        // granted holds the request token and the verifier that the authorization page returned to
        // the browser.
        Uri granted = authorize(settings.get());
        // The first callback carries denied with the request token, as a cancel on the page would.
        // The second reuses the token with a verifier prefixed by not-, so it no longer matches.
        callback(Uri.parse("sample-twitter://oauth?denied=" + granted.getQueryParameter("oauth_token")));
        callback(Uri.parse("sample-twitter://oauth?oauth_token=" + granted.getQueryParameter("oauth_token")
                + "&oauth_verifier=not-" + granted.getQueryParameter("oauth_verifier")));
        // The first recorded access-token exchange must have been answered with 401.
        assertEquals("Twitter refused the verifier", 401, StubServer.get().requests("/oauth/access_token").get(0).status);
        settings.pause().resume();
        assertEquals("", ((TextView) settings.get().findViewById(R.id.text_twitter)).getText().toString());
        assertNull(prefs().getString("TwitterAccessToken10a", null));
    }

    /** With the account linked, the text of the tweet editor opened on a song's detail is tweeted when the song is reserved. */
    @Test
    public void reservingTweetsWhatTheEditorShowed() throws Exception {
        // The device is paired in normal mode before the account is cleared and linked. The
        // finally block leaves the machine even when an assertion fails, so a later test does not
        // start paired.
        J06ReserveTest.pairedInNormalMode(context);
        noAccount();
        try {
            FragmentActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
            idle(500);
            callback(authorize(settings));

            FragmentActivity song = J06ReserveTest.openDetail(context, 104806, "Static Heart");
            song.findViewById(R.id.text_tweet).performClick();
            idle(200);
            // The editor is started for a result, so its intent comes from
            // getNextStartedActivityForResult. Its result intent is handed back with
            // receiveResult, because the two activities are built separately.
            Intent edit = Shadows.shadowOf(song).getNextStartedActivityForResult().intent;
            assertEquals(TwitterEditActivity.class.getName(), edit.getComponent().getClassName());
            TwitterEditActivity editor = Robolectric.buildActivity(TwitterEditActivity.class, edit).setup().get();
            idle(500);
            // The signature is read before typing, because the tweet must be the typed text, a
            // line break, then this signature, exactly.
            String signature = ((TextView) editor.findViewById(R.id.tv_signature)).getText().toString();
            editor.messageInput.setText("great night");
            // The check box must be set, since only the text written with it checked is expected
            // to be tweeted on reserving.
            editor.twitterCheckBox.setChecked(true);
            editor.findViewById(R.id.btn_close).performClick();
            Shadows.shadowOf(song).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(editor).getResultIntent());
            idle(200);

            // The tweet is sent while reserving. The stub's tweet list is read again in each round
            // until one arrives or 15 seconds pass.
            song.findViewById(R.id.btn_reserve).performClick();
            List<TwitterService.Tweet> tweets = StubServer.get().twitter().tweets();
            for (long end = System.currentTimeMillis() + 15000; tweets.isEmpty() && System.currentTimeMillis() < end; ) {
                idle(200);
                tweets = StubServer.get().twitter().tweets();
            }
            assertEquals("one tweet reached Twitter", 1, tweets.size());
            String tweet = tweets.get(0).text;
            assertEquals("great night\n" + signature, tweet);
            // The song's name and number must appear in the tweet, which comes through the
            // signature.
            assertTrue(tweet, tweet.contains("Static Heart") && tweet.contains("104806"));
        } finally {
            new J06ReserveTest().leaveMachine();
        }
    }

    private void start() {
        StubServer.start().reset();
        Jobs.returningUser(context);
        noAccount();
    }

    /** No Twitter account linked (the app's account and its client outlive a test's app). */
    private static void noAccount() {
        // commit writes synchronously, so the keys are gone before the activities read them.
        prefs().edit().remove("TwitterAccessToken10a").remove("TwitterAccessTokenSecret10a").remove("TwitterUserID")
                .remove("TwitterUserName").remove("TwitterUserScreenName").commit();
        ((twitter4j.Twitter) SpnaviApplication.repositories.getTwitterSource().delegate.delegate).setOAuthAccessToken(null);
    }

    /** The home's menu -> "Account settings". */
    private static ActivityController<? extends FragmentActivity> accountSettings(ActivityController<MainTabActivity> home)
            throws Exception {
        // The selected tab fragment is looked up by the tag the home keeps in selectedTag. Its
        // settings button opens the menu, and idling lets the menu show before the account
        // settings entry is clicked.
        app.tab.BaseTabFragment tab = (app.tab.BaseTabFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag(home.get().selectedTag);
        tab.settingButtonView.findViewById(R.id.btn_setting).performClick();
        idle(500);
        tab.mainMenuView.findViewById(R.id.btn_accountsetting).performClick();
        Intent next = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AccountSettingActivity> settings = Robolectric.buildActivity(AccountSettingActivity.class, next)
                .setup().visible();
        idle(1000);
        return settings;
    }

    /**
     * Taps the Twitter row and opens the authorization URL the app hands to the browser, as the browser does;
     * returns where the page sends the browser back to.
     */
    private static Uri authorize(FragmentActivity settings) throws Exception {
        settings.findViewById(R.id.layout_twitter).performClick();
        // awaitStarted must return the intent the row starts for the browser within 15. The
        // server's requests go into the message if none was started.
        Intent browser = Jobs.awaitStarted(settings, 15);
        assertNotNull("the row opened no authorization page: " + StubServer.get().requests(), browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are turned off, so the 302 and its Location can be read. Location points to
        // the app's callback, whose scheme HttpURLConnection could not follow anyway.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Uri back = Uri.parse(page.getHeaderField("Location"));
        assertEquals("sample-twitter", back.getScheme());
        return back;
    }

    /** The browser opens the callback: the app's TwitterOAuthActivity takes it and closes once the exchange is over. */
    private void callback(Uri uri) throws Exception {
        // CATEGORY_BROWSABLE is added as a browser adds it. resolveActivity then checks that the
        // manifest routes this URI to TwitterOAuthActivity before that activity is built with it.
        Intent view = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(TwitterOAuthActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Activity oauth = Robolectric.buildActivity(TwitterOAuthActivity.class, view).setup().get();
        // awaitFinished must see the activity finish within 15, whether the exchange succeeded,
        // was denied or was refused.
        assertTrue("the callback screen closes once the exchange is over", Jobs.awaitFinished(oauth, 15));
    }

    /** The store of the app's Twitter account (AppDependencies.getTwitterSource). */
    private static SharedPreferences prefs() {
        return SpnaviApplication.repositories.getTwitterSource().getPrefs();
    }

    private static void idle(long ms) throws InterruptedException {
        // The paused main looper is advanced by ms of simulated time, then the test sleeps 50 ms
        // of real time so that worker threads can post their results before the next round.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
