package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import app.bridge.WebBridge;
import app.push.AppTaskHandler;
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
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(1000);
        View tab = home.tabLayout.findViewWithTag("Zenbelix");
        assertNotNull("home has no portal tab", tab);
        tab.performClick();
        idle(1000);

        ZenbelixWebTabFragment portal = (ZenbelixWebTabFragment) home.getSupportFragmentManager().findFragmentByTag("Zenbelix");
        assertTrue("the portal tab is shown", portal != null && portal.isVisible());
        ZenbelixWebView web = portal.webFragment.webView;
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://web.example/portal/?X-AppId="));
        assertTrue(url, url.contains("&X-OSName=Android&"));

        WebBridge bridge = (WebBridge) Shadows.shadowOf(web).getJavascriptInterface("jsInterface");
        bridge.notifyZenbelixLoginInfo("{\"jsid\":\"member1\",\"pwd\":\"pw\",\"js_id\":\"J1\",\"js_sysid\":\"S1\","
                + "\"nickname\":\"Taro\",\"navi_id\":\"N123\",\"age\":\"30\",\"sex_dv\":\"1\"}");
        AppTaskHandler repositories = portal.webFragment.repositoryManager;
        ZenbelixData member = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (member == null || member.naviId.isEmpty())) {
            idle(200);
            // the login is stored in steps (credentials, then the profile) on the worker thread
            member = ((NaviSessionRepository) repositories.second).loadUserData();
        }
        assertNotNull("the member's login was not stored; requests " + server.requests(), member);
        assertEquals("N123", member.naviId);

        // the page opens its analysis scores screen (13): the app fetches the member's scores
        bridge.notifyScreenTransition("{\"screen\":\"13\"}");
        end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && server.requests("Navi/AnalystScoreList").isEmpty()) {
            idle(200);
        }
        List<StubServer.Request> scores = server.requests("Navi/AnalystScoreList");
        assertEquals("requests " + server.requests(), 1, scores.size());
        assertEquals("N123", scores.get(0).params.get("navi_id"));
        assertEquals("member1", scores.get(0).headers.get("X-jsid"));
        // the member logs out again: the app's repositories are static and outlive this test
        ((NaviSessionRepository) repositories.second).saveUserData(null);
    }

    private static void idle(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
