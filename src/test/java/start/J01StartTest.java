/*
 * Drives the launcher's splash activity under a paused main looper and checks which screen it
 * starts next. A first launch should reach the tutorial, a returning user the home after the
 * config request, and a cancelled agreement nothing more. A splash recreated mid-startup should
 * start its next screen only once. Tests that use the server start and reset it, then seed a
 * returning user through Jobs before the splash is built, because the splash reads that state
 * while it is set up.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.ui.activity.AppLicenseFragmentActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.SplashScreenActivity;
import jp.co.renbezo.spnavi.ui.activity.TutorialActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.StubServer;

/** J1: the start, from the launcher activity, against the stand-in server. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J01StartTest {

    @Test
    public void firstLaunchOpensTheTutorial() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // In paused mode, work the splash posts runs only when the main looper is idled. Two
        // seconds of looper time let its delayed steps fire before the started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash starts nothing on a first launch", next);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void returningUserGetsTheConfigAndReachesHome() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        // A null agreement intent means no agreement screen stands between this returning user and
        // the home.
        assertEquals(null, AppLicenseFragmentActivity.createAgreementIntent(context));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = Jobs.awaitStarted(splash, 15);
        // Built only for the failure message: the flags show which startup gate stayed closed, and
        // the request lists show what was asked and what went unanswered.
        String state = "settings " + splash.settingsLoaded + ", login " + splash.loginChecked + ", data " + splash.dataLoaded
                + ", permission " + splash.permissionGranted + ", resumed " + splash.isResumed
                + "; requests " + server.requests() + "; unhandled " + server.unhandled();
        // Either request path counts as asking for the config, so this fails only when both lists
        // are empty.
        assertFalse("the config was asked for", server.requests("GetConfig").isEmpty()
                && server.requests("/api/config/app").isEmpty());
        assertNotNull("the splash moved on: " + state, next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelledAgreementIsNotOpenedAgain() throws Exception {
        StubServer.start().reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        context.getSharedPreferences("KyoValues", Context.MODE_PRIVATE).edit().putString("AGREED_PRIVACY_POLICY_URL", "").commit();

        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent agreement = Jobs.awaitStarted(controller.get(), 15);
        assertEquals(AppLicenseFragmentActivity.class.getName(), agreement.getComponent().getClassName());
        // The cancel result is delivered between pause and resume, as on coming back from the
        // agreement screen. The resume must then start neither the agreement again nor anything
        // else.
        controller.pause();
        Shadows.shadowOf(controller.get()).receiveResult(agreement, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertNull("the splash starts nothing after the agreement is cancelled", Shadows.shadowOf(controller.get()).getNextStartedActivity());
    }

    /** The splash turned before its startup work is done still moves on, once: to the tutorial, then home. */
    @Test
    public void recreatedSplashMovesOnOnce() throws Exception {
        // recreate() turns the splash before the looper has run its startup work. The two reads
        // below then prove that exactly one tutorial intent was recorded.
        ActivityController<SplashScreenActivity> first = Robolectric.buildActivity(SplashScreenActivity.class).setup().recreate();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(TutorialActivity.class.getName(), Shadows.shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull("the tutorial is started once", Shadows.shadowOf(first.get()).getNextStartedActivity());

        StubServer.start().reset();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().recreate();
        Intent next = Jobs.awaitStarted(splash.get(), 15);
        assertNotNull("the turned splash moved on", next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
    }
}
