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
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.dialog2.AppDialogFragment;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ext_apps.twitter.TwitterOAuthActivity;
import jp.co.renbezo.spnavi.ui.activity.AccountSettingActivity;
import jp.co.renbezo.spnavi.ui.activity.TwitterEditActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/**
 * J19: the Twitter account of the account settings. Twitter can't be had here (no consumer key, no
 * host), so the linked state is the one a finished OAuth exchange stores; the settings show it and
 * log it out; the OAuth callback screen gives up without storing anything.
 */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J19TwitterTest {

    @Test
    public void accountSettingsShowTheLinkedAccountAndLogItOut() throws Exception {
        Context context = start();
        SharedPreferences prefs = accountPrefs(context);
        prefs.edit().putString("TwitterAccessToken10a", "token").putString("TwitterAccessTokenSecret10a", "secret").commit();

        FragmentActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        idle(1000);
        TextView row = settings.findViewById(R.id.text_twitter);
        assertNotNull("the account settings show no Twitter row", row);
        assertEquals(context.getString(R.string.logged_in), row.getText().toString());

        settings.findViewById(R.id.layout_twitter).performClick();
        idle(500);
        AppDialogFragment dialog = (AppDialogFragment) settings.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("twitter");
        assertNotNull("a linked account asks before logging out", dialog);
        View ok = dialog.getDialog().getWindow().getDecorView().findViewWithTag(1);
        ok.performClick();

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (prefs.contains("TwitterAccessToken10a") || row.getText().length() > 0)) {
            idle(200);
        }
        assertNull("the stored token is gone", prefs.getString("TwitterAccessToken10a", null));
        assertNull(prefs.getString("TwitterAccessTokenSecret10a", null));
        assertEquals("the row shows no account", "", row.getText().toString());
    }

    @Test
    public void oauthCallbackThatTwitterRefusesClosesAndStoresNothing() throws Exception {
        Context context = start();
        SharedPreferences prefs = accountPrefs(context);
        prefs.edit().remove("TwitterAccessToken10a").remove("TwitterAccessTokenSecret10a").commit();

        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("sample-twitter://oauth?oauth_token=t&oauth_verifier=v"));
        Activity oauth = Robolectric.buildActivity(TwitterOAuthActivity.class, callback).setup().get();
        assertTrue("the callback screen closes once the exchange is over", Jobs.awaitFinished(oauth, 15));
        assertNull(prefs.getString("TwitterAccessToken10a", null));
    }

    @Test
    public void tweetEditorHandsTheMessageAndChoiceBack() throws Exception {
        start();
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), TwitterEditActivity.class)
                .putExtra("KEY_SONGNAME", "Song").putExtra("KEY_ARTIST", "Artist").putExtra("KEY_SLC", "12345")
                .putExtra("KEY_TWITTER", true).putExtra("KEY_COMMENT", "at the party");
        TwitterEditActivity editor = Robolectric.buildActivity(TwitterEditActivity.class, edit).setup().get();
        idle(500);
        assertTrue(((TextView) editor.findViewById(R.id.tv_signature)).getText().toString().startsWith("Artist \u266a Song 12345"));
        editor.messageInput.setText("great night");
        editor.twitterCheckBox.setChecked(false);
        editor.findViewById(R.id.btn_close).performClick();

        assertTrue(editor.isFinishing());
        Intent result = Shadows.shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());
        assertEquals("great night", result.getStringExtra("KEY_TWITTER_MESSAGE"));
        assertEquals(false, result.getBooleanExtra("KEY_TWITTER_FLAG", true));
    }

    @Test
    public void linkedAccountStaysLinkedAfterPairingAndUnpairing() throws Exception {
        Context context = start();
        SharedPreferences prefs = accountPrefs(context);
        prefs.edit().putString("TwitterAccessToken10a", "token").putString("TwitterAccessTokenSecret10a", "secret").commit();
        stubs.server.Machine machine = StubServer.start().machine();
        J08PairingTest.pairByLink(machine);
        assertTrue("paired", app.api.PairingManager.Session.isPaired());
        assertEquals("token", prefs.getString("TwitterAccessToken10a", null));

        // the notification's "disconnect": PairingDialogActivity asks, OK releases the pairing
        FragmentActivity disconnect = Robolectric.buildActivity(jp.co.renbezo.spnavi.ui.activity.PairingDialogActivity.class,
                new Intent("ACTION_DISCONNECT")).setup().get();
        idle(200);
        androidx.fragment.app.DialogFragment ask = J08PairingTest.dialog(disconnect, "ACTION_DISCONNECT");
        ((android.view.ViewGroup) ask.getDialog().findViewById(R.id.layout_buttons)).getChildAt(1).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && app.api.PairingManager.Session.isPaired()) {
            idle(200);
        }
        assertTrue("unpaired", !app.api.PairingManager.Session.isPaired());

        FragmentActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        idle(1000);
        assertEquals(context.getString(R.string.logged_in), ((TextView) settings.findViewById(R.id.text_twitter)).getText().toString());
        prefs.edit().remove("TwitterAccessToken10a").remove("TwitterAccessTokenSecret10a").commit();
    }

    /** With an account linked, the text of the tweet editor opened on a song's detail is what is tweeted when the song is reserved. */
    @Test
    public void reservingTweetsWhatTheEditorShowed() throws Exception {
        Context context = start();
        stubs.server.Machine machine = StubServer.get().machine();
        machine.reset();
        app.api.RoomManager.instance.reset();
        app.api.RoomManager.instance.setMode(context, app.api.AppMode.Normal, true);
        J06ReserveTest.pairWithMachinesQr(machine);
        accountPrefs(context).edit().putString("TwitterAccessToken10a", "token").putString("TwitterAccessTokenSecret10a", "secret").commit();
        android.os.Looper network = app.media2.HandlerThreadPool.getHandler("Network").getLooper();
        boolean paused = false;
        try {
            FragmentActivity song = J06ReserveTest.openDetail(context, 104806, "Static Heart");
            song.findViewById(R.id.text_tweet).performClick();
            idle(200);
            Intent edit = Shadows.shadowOf(song).getNextStartedActivityForResult().intent;
            TwitterEditActivity editor = Robolectric.buildActivity(TwitterEditActivity.class, edit).setup().get();
            idle(500);
            String signature = ((TextView) editor.findViewById(R.id.tv_signature)).getText().toString();
            editor.messageInput.setText("great night");
            editor.twitterCheckBox.setChecked(true);
            editor.findViewById(R.id.btn_close).performClick();
            Shadows.shadowOf(song).receiveResult(edit, Activity.RESULT_OK, Shadows.shadowOf(editor).getResultIntent());
            idle(200);

            song.findViewById(R.id.btn_reserve).performClick();
            for (long end = System.currentTimeMillis() + 15000; machine.queue().isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            Shadows.shadowOf(network).pause(); // the tweet waits on the network thread, to be read
            paused = true;
            for (long end = System.currentTimeMillis() + 10000; org.robolectric.shadows.ShadowToast.getLatestToast() == null
                    && System.currentTimeMillis() < end; ) {
                idle(200);
            }
            String tweet = null;
            for (android.os.Message m = org.robolectric.util.ReflectionHelpers.getField(network.getQueue(), "mMessages"); m != null;
                    m = org.robolectric.util.ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() instanceof app.common.TweetRunnable) {
                    tweet = ((app.common.TweetRunnable) m.getCallback()).text;
                }
            }
            assertEquals("great night\n" + signature, tweet);
        } finally {
            if (paused) {
                Shadows.shadowOf(network).unPause();
            }
            new J06ReserveTest().leaveMachine();
        }
    }

    private static Context start() {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        return context;
    }

    /** The store of the app's Twitter account (AppDependencies.getTwitterSource). */
    private static SharedPreferences accountPrefs(Context context) {
        return SpnaviApplication.repositories.getTwitterSource().getPrefs();
    }

    private static void idle(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
