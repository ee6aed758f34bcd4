/*
 * Drives FCM data messages through FcmMessagingService under Robolectric and checks three effects.
 * The first is the notification posted to the shadow NotificationManager, the second is the row
 * kept in the push database and read back through PushMusicDao, and the third is the activity that
 * GeneralPushServiceActivity starts when the notification's content intent is replayed. deliver
 * builds a RemoteMessage from func, title, body and param and hands it to a newly created service,
 * receive also returns the single posted notification, and open replays the tap and returns the
 * next started intent. The mailbox and campaign tests combine this with the stub server and a
 * returning user, set up before anything is delivered.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.database.PushMusicDao;
import app.media2.ExtendedItem;
import app.media2.NewSongPush;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.fcm.FcmMessagingService;
import jp.co.renbezo.spnavi.service.GeneralPushServiceActivity;
import jp.co.renbezo.spnavi.ui.activity.SeparateWebActivity;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** J17: a push message is kept, shown as a notification, and opening it opens what it names. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J17PushTest {

    @Test
    public void newsPushIsNotifiedStoredAndOpensItsPage() {
        Context context = RuntimeEnvironment.getApplication();
        String page = "https://news.karaoke.example/info/7";
        // param is a JSON object passed as one string. Its push_id is what the stored row is later
        // looked up by, and function WebInApp with data is expected to make opening lead to the
        // in-app web screen for that URL.
        Notification shown = receive("Notification", "New rooms open", "Twelve rooms with the newest machine.",
                "{\"push_id\":\"N0007\",\"function\":\"WebInApp\",\"data\":\"" + page + "\"}");
        assertEquals("New rooms open", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Twelve rooms with the newest machine.", shown.extras.getString(Notification.EXTRA_TEXT));
        // The DAO takes a selection with its arguments, so only the row kept for N0007 comes back.
        // A newly received message must be kept with read false.
        List<ExtendedItem> kept = new PushMusicDao(context, 0).getPushNotifications("push_id = ?", new String[] {"N0007"});
        assertEquals(1, kept.size());
        assertEquals("New rooms open", kept.get(0).title);
        assertTrue(!kept.get(0).read);

        // After the tap, a new DAO reads the row again, and the test expects opening through
        // GeneralPushServiceActivity to have flipped read to true.
        Intent opened = open(shown);
        assertEquals(SeparateWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("KEY_URL"));
        assertTrue(new PushMusicDao(context, 0).getPushNotifications("push_id = ?", new String[] {"N0007"}).get(0).read);
    }

    @Test
    public void newSongPushIsStoredAndOpensTheSong() {
        // The new-song row is read back with a null selection and null arguments, so every kept
        // row counts. One message must give exactly one row.
        Notification shown = receive("NewSongReleased", "New song", "Neon Runner is in.",
                "{\"slc\":\"100001\",\"artist_id\":\"2001\",\"song_name\":\"Neon Runner\",\"artist_name\":\"The Volts\"}");
        List<NewSongPush> kept = new PushMusicDao(RuntimeEnvironment.getApplication(), 0).getNewSongPushes(null, null);
        assertEquals(1, kept.size());
        assertEquals("Neon Runner", kept.get(0).songName);
        Intent opened = open(shown);
        assertEquals(SongActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing or not an int, so either case
        // fails the comparison with 100001.
        assertEquals(100001, opened.getIntExtra("KEY_SLC", 0));
    }

    @Test
    public void twoNewsPushesEachOpenTheirOwnPage() {
        // Each deliver creates its own service instance. Both notifications must still be active
        // afterwards, which with NotificationManager means the two posts may not share an id and
        // tag, since a repeat would replace the first.
        deliver("Notification", "New rooms open", "Twelve rooms with the newest machine.",
                "{\"push_id\":\"N0007\",\"function\":\"WebInApp\",\"data\":\"https://news.karaoke.example/info/7\"}");
        deliver("Notification", "Late hours", "Open until five on Fridays.",
                "{\"push_id\":\"N0008\",\"function\":\"WebInApp\",\"data\":\"https://news.karaoke.example/info/8\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(2, all.size());
        for (Notification shown : all) {
            // Each notification is paired with its page by title, because the loop does not rely
            // on the order getAllNotifications returns. Each content intent must then carry its
            // own URL and not the last one delivered.
            String page = "New rooms open".equals(shown.extras.getString(Notification.EXTRA_TITLE))
                    ? "https://news.karaoke.example/info/7" : "https://news.karaoke.example/info/8";
            assertEquals(page, open(shown).getStringExtra("KEY_URL"));
        }
    }

    /** Home, Mail, Notices: the messages received are listed, several to the screen, each dated by its arrival. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receivedMessagesAreListedInTheMailboxNotices() throws Exception {
        // The home screen is built only after the server is started and reset and a returning user
        // is set, and the three messages below are all delivered before that.
        stubs.server.StubServer.start().reset();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        deliver("Notification", "New rooms open", "Twelve rooms with the newest machine.",
                "{\"push_id\":\"N0007\",\"function\":\"WebInApp\",\"data\":\"https://news.karaoke.example/info/7\"}");
        deliver("Notification", "Late hours", "Open until five on Fridays.",
                "{\"push_id\":\"N0008\",\"function\":\"WebInApp\",\"data\":\"https://news.karaoke.example/info/8\"}");
        deliver("NewSongReleased", "New song", "Neon Runner is in.",
                "{\"slc\":\"100001\",\"artist_id\":\"2001\",\"song_name\":\"Neon Runner\",\"artist_name\":\"The Volts\"}");

        // setup runs the activity through create, start and resume, and visible attaches its
        // window, so views are laid out and isShown and getHeight give real values later.
        Activity home = Robolectric.buildActivity(jp.co.renbezo.spnavi.ui.activity.MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 3);
        home.findViewById(R.id.btn_close).performClick(); // the first-run hint over the home
        // Each tab click is followed by a second of main-looper time, because under the paused
        // looper the work that fills the notice list runs only when idled.
        home.findViewById(R.id.btn_mail).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.btn_notice).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppStart.show(home, 170);
        android.widget.ListView notices = home.findViewById(R.id.list_notice);
        assertTrue("the notices are not shown", notices.isShown());
        int rows = 0;
        // A row counts only if it has a date view and its bottom lies within the list's height, so
        // rows below the visible area are left out. With three messages delivered, at least three
        // must fit.
        for (int i = 0; i < notices.getChildCount(); i++) {
            android.widget.TextView period = notices.getChildAt(i).findViewById(R.id.text_period);
            if (period != null && notices.getChildAt(i).getBottom() <= notices.getHeight()) {
                rows++;
                // The date label must be the fixed prefix, a space, then a four-digit year and a
                // two-digit month and day separated by slashes. The label itself is the failure
                // message.
                assertTrue(period.getText().toString(), period.getText().toString().matches("受信日 \\d{4}/\\d{2}/\\d{2}"));
            }
        }
        assertTrue("notices that fit the mailbox (" + notices.getHeight() + " px): " + rows, rows >= 3);
    }

    /** FCM hands the data message to the service; the notification it posts. */
    private static Notification receive(String func, String title, String body, String param) {
        // receive requires exactly one active notification, so it only serves a test's first
        // message. The multi-message tests use deliver and read all notifications themselves.
        deliver(func, title, body, param);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static void deliver(String func, String title, String body, String param) {
        // buildService with create runs onCreate on a new instance on every call, so each message
        // is handled by a fresh service.
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        // Only a data payload is built, with no notification part, so showing a notification is
        // left entirely to onMessageReceived.
        service.onMessageReceived(new RemoteMessage.Builder("spnavi@fcm.googleapis.com").addData("func", func)
                .addData("title", title).addData("body", body).addData("param", param).build());
    }

    /** The user taps the notification: the screen GeneralPushServiceActivity starts. */
    private static Intent open(Notification shown) {
        // getSavedIntent gives the intent that the PendingIntent wraps, which lets the test start
        // it as the system would on a tap. It must target GeneralPushServiceActivity.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GeneralPushServiceActivity.class.getName(), tap.getComponent().getClassName());
        Activity service = Robolectric.buildActivity(GeneralPushServiceActivity.class, tap).setup().get();
        // The activity must already be finishing after setup. The intent it started is then popped
        // from its shadow and returned as the result of opening.
        assertTrue(service.isFinishing());
        return Shadows.shadowOf(service).getNextStartedActivity();
    }

    @Test
    public void campaignWinPushForAnEnteredGiftIsNotifiedAndOpensTheCampaign() throws Exception {
        stubs.server.StubServer server = stubs.server.StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        // openUnlocked unlocks the campaign through its QR link and opens it from the mailbox's
        // campaign tab, leaving CampaignActivity built and showing its top screen.
        androidx.fragment.app.FragmentActivity campaign = J18CampaignTest.openUnlocked(context, "SPRING-POSTER", "Spring Song Gift");
        J15PhotoSendTest.top(campaign, app.ui.CampaignTopFragment.class).getView()
                .findViewById(jp.co.renbezo.spnavi.R.id.btn_entry).performClick();
        // the app keeps the entry on its own thread, then shows the entered screen
        for (long end = System.currentTimeMillis() + 15000; !J18CampaignTest.shows(campaign, app.ui.CampaignEnteredFragment.class)
                && System.currentTimeMillis() < end; ) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Exactly one entry must have reached the server before the draw, since the draw below is
        // meant to pick an entered user.
        assertEquals("entered; requests " + server.requests(), 1, server.data().campaignEntries().size());

        // the operator draws the gift campaign, and its win push reaches the phone
        server.campaigns().drawGift("CP2001");
        // The win push carries only the campaign id in param. receive still requires this to be
        // the only notification posted in the test.
        Notification shown = receive("CampaignWin", "You won", "The Spring wallpaper is yours.", "{\"campaign_id\":\"CP2001\"}");
        assertEquals("You won", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = open(shown);
        assertEquals(jp.co.renbezo.spnavi.ui.activity.CampaignActivity.class.getName(), opened.getComponent().getClassName());
        androidx.fragment.app.FragmentActivity won = Robolectric.buildActivity(
                jp.co.renbezo.spnavi.ui.activity.CampaignActivity.class, opened).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The state text is compared with the campaign_winning string resource, so the check
        // follows the app's own wording in whatever locale is active.
        assertEquals(context.getString(jp.co.renbezo.spnavi.R.string.campaign_winning), ((android.widget.TextView) won
                .findViewById(jp.co.renbezo.spnavi.R.id.text_state_message)).getText().toString());
    }

    /** A DAO of any kind but the music one reads the push database, as its constructor opens it. */
    @Test
    public void aDaoOfAnotherKindReadsThePushes() {
        deliver("NewSongReleased", "New song", "Neon Runner is in.",
                "{\"slc\":\"100001\",\"artist_id\":\"2001\",\"song_name\":\"Neon Runner\",\"artist_name\":\"The Volts\"}");
        // This DAO is built with 2 where the other tests use 0. The one new-song row kept by the
        // service must still be found through it.
        assertEquals(1, new PushMusicDao(RuntimeEnvironment.getApplication(), 2).getNewSongPushes(null, null).size());
    }
}
