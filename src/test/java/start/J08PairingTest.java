package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.api.PairingManager;
import app.api.PlaybackState;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.InteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingDialogActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.Machine;
import stubs.server.StubServer;

/** J8: the machine's pairing link pairs the app with the machine; disconnecting ends it. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J08PairingTest {

    @Test
    public void pairingLinkPairsWithTheMachine() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Machine machine = server.machine();
        Jobs.returningUser(RuntimeEnvironment.getApplication());

        Activity link = Robolectric.buildActivity(InteractionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(machine.pairingQr()))).setup().get();
        Intent next = Jobs.awaitStarted(link, 15);
        assertNotNull("the link opened nothing", next);
        assertEquals(PairingActivity.class.getName(), next.getComponent().getClassName());

        Activity pairing = Robolectric.buildActivity(PairingActivity.class, next).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !PairingManager.Session.isPaired()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("the app is paired; requests " + server.requests(), PairingManager.Session.isPaired());
        assertFalse("the machine has the pairing", machine.pairings().isEmpty());
        assertEquals(machine.serial, PlaybackState.instance.getIpAddress());
        Jobs.awaitFinished(pairing, 5);

        // the notification's "disconnect": PairingDialogActivity asks, OK releases the pairing
        FragmentActivity disconnect = Robolectric.buildActivity(PairingDialogActivity.class,
                new Intent("ACTION_DISCONNECT")).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment ask = (DialogFragment) disconnect.getSupportFragmentManager().findFragmentByTag("ACTION_DISCONNECT");
        assertNotNull("the release is confirmed first", ask);
        ViewGroup buttons = ask.getDialog().findViewById(R.id.layout_buttons);
        buttons.getChildAt(1).performClick();
        end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && PairingManager.Session.isPaired()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse("the pairing is released", PairingManager.Session.isPaired());
        assertEquals("", PlaybackState.instance.getIpAddress());
    }
}
