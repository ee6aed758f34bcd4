/*
 * Checks the home menu's screens, news and separate web pages, ticket info, and some request and
 * rotation behaviour under Robolectric with a paused looper. Several tests start the home through
 * home(), which starts the stub server, marks a returning user and drains the intents started at
 * launch. open() then taps the title bar's settings button and a menu item, checks the class of
 * the started intent, and builds that activity from it. Web pages are checked through loaded(),
 * which reads the last URL the WebView shadow recorded. Because RoomManager.instance is static,
 * every test ends by setting it back to Normal mode.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;
import app.api.AppMode;
import app.api.RoomManager;
import app.parser.PostRequestTask;
import app.parser.RequestCallback;
import app.parser.RequestRunner;
import app.tab.BaseTabFragment;
import http.NameValuePair;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.AppInfoActivity;
import jp.co.renbezo.spnavi.ui.activity.AppInfoWebActivity;
import jp.co.renbezo.spnavi.ui.activity.AppSettingActivityNew;
import jp.co.renbezo.spnavi.ui.activity.HelpWebActivity;
import jp.co.renbezo.spnavi.ui.activity.InformationActivity;
import jp.co.renbezo.spnavi.ui.activity.InquiryWebActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.ui.activity.SeparateWebActivity;
import jp.co.renbezo.spnavi.ui.activity.TicketInfoActivity;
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

/** J21: the home menu's information, help, inquiry, app info (licences) and app settings; news, separate pages, ticket info. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J21InfoPagesTest {

    /**
     * The application context is shared by the tests and helpers for preferences, strings and
     * RoomManager calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void normalMode() {
        // Tests that switch to SX mode would otherwise leave RoomManager's static instance in that
        // mode for the next test.
        RoomManager.instance.setMode(context, AppMode.Normal, true);
    }

    @Test
    public void menuPagesLoadTheirAddresses() throws Exception {
        ActivityController<MainTabActivity> home = home();
        // Each row holds a menu button, the activity it must start, and the prefix its page's URL
        // must start with. The inquiry prefix includes its query parameter.
        Object[][] items = {
                {R.id.btn_information, AppInfoWebActivity.class, context.getString(R.string.url_joy_notify)},
                {R.id.btn_help, HelpWebActivity.class, context.getString(R.string.url_help)},
                {R.id.btn_inquiry, InquiryWebActivity.class, context.getString(R.string.url_inquiry) + "?query[1124]="}};
        for (Object[] item : items) {
            Activity page = open(home, (Integer) item[0], (Class<?>) item[1]);
            String loaded = loaded(page);
            assertNotNull(item[1] + " loaded nothing", loaded);
            // A prefix match lets the app add further parameters after the expected address.
            assertTrue(loaded, loaded.startsWith((String) item[2]));
        }

        Activity about = open(home, R.id.btn_aboutkyokunavi, AppInfoActivity.class);
        about.findViewById(R.id.text_eula).performClick();
        assertEquals(context.getString(R.string.url_app_info_kiyaku),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        about.findViewById(R.id.text_license).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The licence is loaded as data rather than by URL, so the shadow's last
        // loadDataWithBaseURL call holds it; either case of the html tag is accepted.
        String licence = Shadows.shadowOf((WebView) about.findViewById(R.id.mainView)).getLastLoadDataWithBaseURL().data;
        assertTrue(licence.contains("<html") || licence.contains("<HTML"));
    }

    @Test
    public void settingsAreStoredAndTheModeSwitchLogsOut() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Activity settings = open(home(), R.id.btn_applisetting, AppSettingActivityNew.class);

        ((Switch) settings.findViewById(R.id.switch_sleep_setting)).performClick();
        // Settings live in the "KyoValues" preferences; one tap turns sleep mode on from its
        // default.
        assertTrue(context.getSharedPreferences("KyoValues", 0).getBoolean("jp.co.renbezo.spnavi.is.sleep.mode", false));
        Switch info = settings.findViewById(R.id.switch_info_setting);
        info.performClick();
        // The stored value must follow the switch state. The default of true means a missing key
        // passes only while the switch reads checked.
        assertEquals(info.isChecked(), context.getSharedPreferences("KyoValues", 0).getBoolean("PREF_RESERVATION_INSENTIVE", true));

        ((Switch) settings.findViewById(R.id.switch_switchmode_setting)).performClick();
        // The mode switch moves RoomManager to SX mode straight away; the logout request follows
        // asynchronously.
        assertEquals(AppMode.SX, RoomManager.instance.getMode(context));
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until the server has logged a /logout request.
        while (server.requests("/logout").isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse("the mode switch sent no logout", server.requests("/logout").isEmpty());
        assertEquals("10", server.requests("/logout").get(0).params.get("mode"));
    }

    @Test
    public void newInformationOpensOnceAndSeparatePagesLoad() throws Exception {
        // The newest information version is stored before the home starts, so the home finds news
        // and opens it. The shown version is then recorded as the same value, which is what keeps
        // the news from opening again.
        context.getSharedPreferences("KyoValues", 0).edit().putLong("LASTEST_INFO_VER", 20240401L).commit();
        StubServer.start();
        Jobs.returningUser(context);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent info = AppStart.outsideSkipped(home, Shadows.shadowOf(home).getNextStartedActivity());
        assertEquals(InformationActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(20240401L, context.getSharedPreferences("KyoValues", 0).getLong("SHOWN_INFO_VER", 0));
        Activity notice = Robolectric.buildActivity(InformationActivity.class, info).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(context.getString(R.string.url_joy_notify), loaded(notice));
        notice.findViewById(R.id.btn_close).performClick();
        // Close finishes the notice screen.
        assertTrue(notice.isFinishing());

        // a pushed news page (SeparateWebActivity.createIntent) shows its address under a home icon
        String news = "https://news.karaoke.example/info/9";
        // The page is built from createIntent with a title and an address, and its WebView must
        // load that address unchanged.
        Activity page = Robolectric.buildActivity(SeparateWebActivity.class,
                SeparateWebActivity.createIntent(context, "News", news)).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(news, loaded(page));

        // ticket info without a room: says so, and the buy button opens the purchase page
        Activity ticket = Robolectric.buildActivity(TicketInfoActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With no room paired, the ticket screen shows the no-pairing message.
        assertEquals(context.getString(R.string.sx_ticket_no_pairing),
                ((TextView) ticket.findViewById(R.id.text_message)).getText().toString());
        ticket.findViewById(R.id.btn_buy_ticket).performClick();
        // The buy button starts an activity whose data is the purchase address.
        assertEquals(context.getString(R.string.url_sx_purchase_ticket),
                Shadows.shadowOf(ticket).getNextStartedActivity().getDataString());
    }

    /** App info and app settings opened from the home's menu show their own views: labelled links, version and device id. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appInfoAndSettingsShowTheirViews() throws Exception {
        ActivityController<MainTabActivity> home = home();
        Activity about = open(home, R.id.btn_aboutkyokunavi, AppInfoActivity.class);
        // taller than the window: a swipe up brings the last entry fully into view
        View screen = about.getWindow().getDecorView();
        // A drag from y 400 up to y 100 in 20 px moves, with times rising from t+20 to t+300 and
        // the up at t+320, scrolls the screen toward its last entry.
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 160, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400 - y, android.view.MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 320, android.view.MotionEvent.ACTION_UP, 160, 100, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppStart.show(about, 121);
        View last = about.findViewById(R.id.text_trademark);
        android.graphics.Rect shown = new android.graphics.Rect();
        // Full visibility is judged by the trademark entry's visible height matching the licence
        // entry's height, so the two rows are expected to be equally tall.
        assertTrue("the last entry is reachable", last.getGlobalVisibleRect(shown)
                && shown.height() == about.findViewById(R.id.text_license).getHeight());
        assertEquals(app.media2.AndroidUtil.getOrCreateUuid(context),
                ((TextView) about.findViewById(R.id.text_device_id)).getText().toString());
        // Each of these eight entries must have text and a non-zero height on screen.
        for (int id : new int[] {R.id.text_appver, R.id.text_device_id, R.id.text_system, R.id.text_eula,
                R.id.text_privacy, R.id.text_copyright_no, R.id.text_license, R.id.text_trademark}) {
            TextView view = about.findViewById(id);
            String name = context.getResources().getResourceEntryName(id);
            assertTrue(name + " has no text", view.getText().length() > 0);
            assertTrue(name + " is not shown", view.isShown() && view.getHeight() > 0);
        }
        about.findViewById(R.id.text_privacy).performClick();
        assertEquals(context.getString(R.string.url_app_info_privacy),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        Activity settings = open(home, R.id.btn_applisetting, AppSettingActivityNew.class);
        AppStart.show(settings, 122);
    }

    /**
     * Returns the URL last loaded into the WebView with id mainView, or null if none was loaded.
     */
    private static String loaded(Activity page) {
        return Shadows.shadowOf((WebView) page.findViewById(R.id.mainView)).getLastLoadedUrl();
    }

    @Test
    public void ticketInfoInAnSxRoomSaysTheRoomsTicketState() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Jobs.returningUser(context);
        // RoomManager is reset and put in SX mode before pairing, so the QR link is handled as a
        // room's code.
        RoomManager.instance.reset();
        RoomManager.instance.setMode(context, AppMode.SX, true);
        // the room's QR code, as the scanner hands it to the pairing screen (the room answers through the relay)
        androidx.fragment.app.FragmentActivity pairing = Robolectric.buildActivity(PairingActivity.class,
                new Intent(context, PairingActivity.class).putExtra("KEY_URL", "NJKN\t02\t" + server.machine().oneTimePass))
                .setup().get();
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 s for the dialog tagged ViaServer; its OK goes on to the room's user
        // list.
        while (System.currentTimeMillis() < end && J08PairingTest.dialog(pairing, "ViaServer") == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        J08PairingTest.dialog(pairing, "ViaServer").getDialog().findViewById(R.id.btn_ok).performClick();
        assertNotNull("the room's user list opens", Jobs.awaitStarted(pairing, 10));

        // the SX search top's ticket button: the room's packs have no time limit
        MainTabActivity home = home().get();
        // The SX search tab, found by its tag, holds the ticket info button.
        home.tabLayout.findViewWithTag("Search_SX").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.btn_ticket_info).performClick();
        String noTicket = context.getString(R.string.sx_ticket_no_ticket);
        TextView message = null;
        end = System.currentTimeMillis() + 15000;
        // Polls until the message view exists and its text equals the no-ticket string;
        // contentEquals compares the CharSequence without converting it.
        while (System.currentTimeMillis() < end && (message == null || !noTicket.contentEquals(message.getText()))) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            message = home.findViewById(R.id.text_message);
        }
        assertNotNull("the ticket screen opens", message);
        assertEquals(noTicket, message.getText().toString());
        // The room is cleared so the pairing does not carry over; the After method restores Normal
        // mode.
        RoomManager.instance.reset();
    }

    private ActivityController<MainTabActivity> home() {
        StubServer.start();
        Jobs.returningUser(context);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup().visible();
        MainTabActivity home = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Each getNextStartedActivity call removes one recorded intent, so the empty loop drains
        // every start made at launch.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // the notification permission asked at the first start
        }
        return controller;
    }

    /** Opens the title bar's menu, picks the item, and starts the screen it asks for over the home. */
    private static Activity open(ActivityController<MainTabActivity> controller, int item, Class<?> expected) {
        MainTabActivity home = controller.get();
        // The menu belongs to the tab fragment currently selected, found by its tag.
        BaseTabFragment tab = (BaseTabFragment) home.getSupportFragmentManager().findFragmentByTag(home.selectedTag);
        tab.settingButtonView.findViewById(R.id.btn_setting).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, tab.mainMenuView.getVisibility());
        tab.mainMenuView.findViewById(item).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertNotNull("the menu item started nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The home is paused while the page is built and resumed afterwards, as when a screen
        // opens over it and returns.
        controller.pause();
        Activity page = Robolectric.buildActivity(expected.asSubclass(Activity.class), next).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.resume();
        return page;
    }

    @Test
    public void aLogoutWithoutNetworkStillTellsItsCallback() {
        // A null active network makes the device look offline before the request runs.
        Shadows.shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper();
        RequestRunner runner = new RequestRunner(context, null);
        RequestCallback callback = new RequestCallback(runner, 0);
        runner.task = new PostRequestTask(context, null, callback, "https://api.example/logout");
        runner.task.execute(new NameValuePair[0]);
        // Exactly one main-looper task is run; after it, the callback handler must hold a message
        // with what 0.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertTrue("the callback was told the logout ended", callback.hasMessages(0));
    }

    /** The information page asks which partner apps are installed: its variable and function names come back as quoted strings. */
    @Test
    public void installCheckGivesThePagesNamesAsStrings() throws Exception {
        StubServer.start();
        Jobs.returningUser(context);
        String url = context.getString(R.string.url_joy_notify);
        androidx.fragment.app.FragmentActivity page = Robolectric.buildActivity(AppInfoWebActivity.class,
                AppInfoWebActivity.createIntent(context, "Info", url)).setup().visible().get();
        app.ui.WebViewFragment info = J15PhotoSendTest.top(page, app.ui.WebViewFragment.class);
        // The page-finished hook is called directly with an install-check URL. The app answers by
        // loading a javascript: URL that creates the object named by output, sets its "plus"
        // entry, and calls the function named by update.
        info.webClient.onPageFinished(info.webView,
                url + "?instructionToApp=installAppCheck&output=installed&update=showApps&scheme-plus=jp.co.renbezo.karaokeplus");
        assertEquals("javascript:window[\"installed\"] = new Object();window[\"installed\"][\"plus\"] = 0;window[\"showApps\"]();",
                loaded(page));
    }

    /** The help page is turned with the phone: the page made again loads the help address. */
    @Test
    public void helpPageIsMadeAgainAfterARotation() throws Exception {
        StubServer.start();
        Jobs.returningUser(context);
        ActivityController<HelpWebActivity> help = Robolectric.buildActivity(HelpWebActivity.class).setup().visible();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // recreate destroys the help screen and builds it again, as a rotation does; the new
        // WebView must load the help address.
        help.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(context.getString(R.string.url_help), loaded(help.get()));
    }

    /** The news notice is turned with the phone: the notice made again loads its address. */
    @Test
    public void noticeIsMadeAgainAfterARotation() throws Exception {
        StubServer.start();
        Jobs.returningUser(context);
        ActivityController<InformationActivity> notice = Robolectric.buildActivity(InformationActivity.class).setup().visible();
        // The notice is recreated without idling first, and the new screen must still load the
        // news address.
        notice.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(context.getString(R.string.url_joy_notify), loaded(notice.get()));
    }

    /** A pushed news page is turned with the phone: the page made again loads its address. */
    @Test
    public void newsPageIsMadeAgainAfterARotation() throws Exception {
        StubServer.start();
        Jobs.returningUser(context);
        String news = "https://news.karaoke.example/info/9";
        ActivityController<SeparateWebActivity> page = Robolectric.buildActivity(SeparateWebActivity.class,
                SeparateWebActivity.createIntent(context, "News", news)).setup().visible();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The recreated page must load the same address as the intent.
        page.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(news, loaded(page.get()));
    }
}
