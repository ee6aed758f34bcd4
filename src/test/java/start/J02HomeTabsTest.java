package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import app.tab.BaseTabFragment;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import stubs.server.StubServer;

@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J02HomeTabsTest {

    @Test
    public void homeShowsEachTab() throws Exception {
        ShadowLog.stream = System.out;
        StubServer server = StubServer.start();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        Jobs.awaitStarted(home, 5);
        System.out.println("TABS " + home.tabLayout.getChildCount() + " sel " + home.selectedTag);
        for (String tag : new String[] {"Remocon", "Zenbelix", "Moriage", "Search"}) {
            home.tabLayout.findViewWithTag(tag).performClick();
            Jobs.awaitStarted(home, 2);
            Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
            System.out.println("TAB " + tag + " sel " + home.selectedTag + " frag " + f + " visible " + (f != null && f.isVisible())
                    + " children " + (f != null ? f.getChildFragmentManager().getFragments() : null));
        }
        System.out.println("REQUESTS " + server.requests() + "\nUNHANDLED " + server.unhandled());
    }
}
