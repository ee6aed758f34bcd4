/*
 * Robolectric tests that drive home's member portal tab against the stub server with the main
 * looper paused, so posted work runs only inside idle. Each test opens the tab, then plays the
 * portal page by calling the WebView's JavaScript bridge directly, and checks what the app stored,
 * showed or requested. memberLogsIn is the shared login step: it sends the member's login through
 * the bridge and polls until the repository holds it. The repository outlives a test, so each test
 * clears the login with saveUserData(null) before it ends.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import app.bridge.WebBridge;
import app.tab.ZenbelixWebTabFragment;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.architecture.data.repository.ZenbelixData;
import jp.co.renbezo.spnavi.architecture.ui.view.ZenbelixWebView;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J22: the member portal tab of home loads the portal page, and what the page tells the app reaches it. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J22PortalTest {

    @Test
    public void portalTabLoadsThePortalAndTheMembersLoginAndScoresFollowThePage() throws Exception {
        StubServer server = StubServer.start();
        // Resetting clears the request log left by earlier tests, which matters because the scores
        // check expects exactly one matching request.
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);

        // setup() runs create, start and resume; with a paused looper the tasks those posted run
        // only in the idle that follows.
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(1000);
        // The tab's view tag is the same string used as the fragment tag when the portal fragment
        // is looked up.
        View tab = home.tabLayout.findViewWithTag("Zenbelix");
        assertNotNull("home has no portal tab", tab);
        tab.performClick();
        idle(1000);

        ZenbelixWebTabFragment portal = (ZenbelixWebTabFragment) home.getSupportFragmentManager().findFragmentByTag("Zenbelix");
        assertTrue("the portal tab is shown", portal != null && portal.isVisible());
        ZenbelixWebView web = portal.webFragment.webView;
        // The shadow records the last URL handed to the WebView, so no page is fetched; only its
        // start and the OS parameter are checked, and the surrounding ampersands mean the OS
        // parameter may be neither first nor last in the query.
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://web.example/portal/?X-AppId="));
        assertTrue(url, url.contains("&X-OSName=Android&"));

        // The bridge is found under the name it was registered with, and calling its methods plays
        // the part of the page's script.
        WebBridge bridge = (WebBridge) Shadows.shadowOf(web).getJavascriptInterface("jsInterface");
        NaviSessionRepository members = memberLogsIn(portal);
        ZenbelixData member = members.loadUserData();
        // loadUserData stays null until the login has been stored; the request log in the message
        // helps show how far the app got.
        assertNotNull("the member's login was not stored; requests " + server.requests(), member);
        assertEquals("N123", member.naviId);

        // the next tab switch tells the member once what the data copy offers: its text on its own background
        tab.performClick();
        // A tab click while a member is logged in brings up the copy notice, which the next lines
        // read from the fragment manager.
        idle(500);
        android.app.Dialog notice = ((app.ui.info.CopyInfoDialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        android.widget.TextView text = notice.findViewById(jp.co.renbezo.spnavi.R.id.text_message);
        // isShown is true only if the view and all its ancestors are visible and attached.
        assertTrue(String.valueOf(text.getText()), text.isShown() && text.getText().toString().contains("favourite songs"));
        android.graphics.drawable.Drawable page = ((View) text.getParent()).getBackground();
        // An OPAQUE opacity means the background drawable has no transparent pixels, so nothing
        // behind shows through the text.
        assertTrue("the notice has a background", page != null && page.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        notice.findViewById(jp.co.renbezo.spnavi.R.id.btn_close).performClick();
        idle(500);
        assertTrue("Close closes the notice", !notice.isShowing());

        // the page opens its analysis scores screen (13): the app fetches the member's scores
        bridge.notifyScreenTransition("{\"screen\":\"13\"}");
        // The score fetch runs off the main thread, so the loop polls in wall-clock time for up to
        // 15 seconds and stops once one request is logged.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && server.requests("Navi/AnalystScoreList").isEmpty()) {
            idle(200);
        }
        List<StubServer.Request> scores = server.requests("Navi/AnalystScoreList");
        // Exactly one request: a fetch repeated for the same screen change would fail here.
        assertEquals("requests " + server.requests(), 1, scores.size());
        assertEquals("N123", scores.get(0).params.get("navi_id"));
        // The jsid from the login (member1) must travel as the X-jsid header and the member ID as
        // the navi_id parameter.
        assertEquals("member1", scores.get(0).headers.get("X-jsid"));
        // the member logs out again: the app's repositories are static and outlive this test
        members.saveUserData(null);
    }

    @Test
    public void loggedInMembersSongsAndHistoryAreCopied() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(1000);
        home.tabLayout.findViewWithTag("Zenbelix").performClick();
        idle(1000);
        ZenbelixWebTabFragment portal = (ZenbelixWebTabFragment) home.getSupportFragmentManager().findFragmentByTag("Zenbelix");
        NaviSessionRepository members = memberLogsIn(portal);

        // the menu's data transfer: copy my songs and my history
        portal.settingButtonView.findViewById(jp.co.renbezo.spnavi.R.id.btn_setting).performClick();
        idle(1000);
        portal.mainMenuView.findViewById(jp.co.renbezo.spnavi.R.id.btn_zenbelix_data_transfer).performClick();
        // Robolectric records started activities without launching them, so the transfer screen is
        // built by hand from the recorded intent to receive its extras.
        android.content.Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        androidx.fragment.app.FragmentActivity transfer = Robolectric.buildActivity(
                jp.co.renbezo.spnavi.architecture.ui.activity.ZenbelixDataTransferActivity.class, next).setup().get();
        app.zenbelix.ZenbelixDataTransferFragment screen = J15PhotoSendTest.top(transfer, app.zenbelix.ZenbelixDataTransferFragment.class);
        screen.getView().findViewById(jp.co.renbezo.spnavi.R.id.btn_transfer).performClick();
        idle(500);
        // The copy choice dialog lives in the screen's child fragment manager under the tag
        // data_copy.
        android.app.Dialog copy = ((androidx.fragment.app.DialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag("data_copy")).getDialog();
        // Both checks are ticked before OK so the copy covers songs and history.
        copy.findViewById(jp.co.renbezo.spnavi.R.id.check_my_uta).performClick();
        copy.findViewById(jp.co.renbezo.spnavi.R.id.check_my_rireki).performClick();
        copy.findViewById(jp.co.renbezo.spnavi.R.id.btn_ok).performClick();
        androidx.fragment.app.Fragment done = null;
        // The copy ends on a worker thread; the loop polls for up to 15 seconds until the screen's
        // child manager holds the result dialog.
        for (long end = System.currentTimeMillis() + 15000; done == null && System.currentTimeMillis() < end; ) {
            idle(200);
            done = screen.getChildFragmentManager().findFragmentByTag("");
        }
        // Logging out before the assertions means a failed assertion still leaves no login behind
        // for later tests.
        members.saveUserData(null);
        assertNotNull("the copy did not end; requests " + server.requests(), done);
        // The result dialog's text is read from its arguments under DIALOG_MESSAGE.
        assertEquals("requests " + server.requests(), "Data copy finished.",
                String.valueOf(done.getArguments().getCharSequence("DIALOG_MESSAGE")));
        // Only the first history list request is checked, and it must have been answered with
        // status 200.
        assertEquals(200, server.requests("/api/myhistory/list").get(0).status);
    }

    /** The data copy notice is a full-screen dialog. */
    @Test
    public void dataCopyNoticeIsFullScreen() throws Exception {
        StubServer.start().reset();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(1000);
        View tab = home.tabLayout.findViewWithTag("Zenbelix");
        tab.performClick();
        idle(1000);
        NaviSessionRepository members = memberLogsIn((ZenbelixWebTabFragment) home.getSupportFragmentManager().findFragmentByTag("Zenbelix"));
        // As in the first test, the tab click after login shows the copy notice.
        tab.performClick();
        idle(500);
        // Logs out before asserting so a failure does not leave the login in the static
        // repository.
        members.saveUserData(null);
        android.app.Dialog notice = ((app.ui.info.CopyInfoDialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        // The flag is a single bit in the window's flags, so masking it out and comparing with
        // zero tells whether it is set.
        assertTrue("the notice is full-screen",
                (notice.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    /**
     * The portal page hands the app the member's login (member1, member ID N123), as it does when the
     * member signs in on home's portal tab; waits until the app has stored it.
     */
    static NaviSessionRepository memberLogsIn(ZenbelixWebTabFragment portal) throws Exception {
        ((WebBridge) Shadows.shadowOf(portal.webFragment.webView).getJavascriptInterface("jsInterface")).notifyZenbelixLoginInfo(
                "{\"jsid\":\"member1\",\"pwd\":\"pw\",\"js_id\":\"J1\",\"js_sysid\":\"S1\","
                + "\"nickname\":\"Taro\",\"navi_id\":\"N123\",\"age\":\"30\",\"sex_dv\":\"1\"}");
        // The session repository is the second element of the portal web fragment's repository
        // pair.
        NaviSessionRepository members = (NaviSessionRepository) portal.webFragment.repositoryManager.second;
        // the login is stored in steps (credentials, then the profile) on the worker thread
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && (members.loadUserData() == null || members.loadUserData().naviId.isEmpty()); ) {
            idle(200);
        }
        // The repository is returned so the caller can read the profile and clear it afterwards.
        return members;
    }

    /**
     * Advances the paused main looper's clock by ms and runs the tasks that fall due, then sleeps
     * 50 ms of real time so background threads can progress and post their results.
     */
    private static void idle(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    /** The page sends the member's login again with no age: the profile stays, and the next update is stored. */
    @Test
    public void sameLoginWithoutAnAgeKeepsTheProfileAndLaterUpdatesAreStored() throws Exception {
        StubServer.start().reset();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(1000);
        home.tabLayout.findViewWithTag("Zenbelix").performClick();
        idle(1000);
        ZenbelixWebTabFragment portal = (ZenbelixWebTabFragment) home.getSupportFragmentManager().findFragmentByTag("Zenbelix");
        NaviSessionRepository members = memberLogsIn(portal);
        WebBridge bridge = (WebBridge) Shadows.shadowOf(portal.webFragment.webView).getJavascriptInterface("jsInterface");
        // Shared login fields, left open so each call appends its own nickname and age and closes
        // the object.
        String login = "{\"jsid\":\"member1\",\"pwd\":\"pw\",\"js_id\":\"J1\",\"js_sysid\":\"S1\",\"navi_id\":\"N123\",\"sex_dv\":\"1\",";
        // Same login with a null age: the stored profile must survive this.
        bridge.notifyUpdateZenbelixLoginInfo(login + "\"nickname\":\"Jiro\",\"age\":null}");
        idle(500);
        // A later update with age "31" must be stored, and the loop below polls up to 15 seconds
        // for its nickname.
        bridge.notifyUpdateZenbelixLoginInfo(login + "\"nickname\":\"Hanako\",\"age\":\"31\"}");
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                && !"Hanako".equals(members.loadUserData().nickname); ) {
            idle(200);
        }
        ZenbelixData member = members.loadUserData();
        // Clears the login before asserting so later tests start logged out.
        members.saveUserData(null);
        assertEquals("Hanako", member.nickname);
        // The age arrives as the string "31" and is stored as the number 31.
        assertEquals(31, member.age);
    }
}
