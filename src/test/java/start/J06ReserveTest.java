package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import java.util.List;
import java.util.concurrent.TimeUnit;
import app.api.PairingManager;
import app.tasks.MediaTask;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.SongActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Machine;
import stubs.server.StubServer;
import trackers.MovieViewModel;

/** J6: a song's detail opened by its number, reserved with a key to the paired machine. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J06ReserveTest {

    @Test
    public void songReservedWithItsKeyJoinsTheMachinesQueue() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Context context = RuntimeEnvironment.getApplication();
        Jobs.returningUser(context);
        Machine machine = server.machine();
        pairWithMachinesQr(machine);

        FragmentActivity song = Robolectric.buildActivity(SongActivity.class,
                SongActivity.createSlcIntent(context, 104802, 1)).setup().get();
        View reserve = Jobs.awaitView(song, R.id.btn_reserve, 15);
        assertNotNull("the song detail never showed: " + server.requests(), reserve);
        ((SeekBar) song.findViewById(R.id.seek_key_setting)).setProgress(8); // key +2
        reserve.performClick();

        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && ShadowToast.getLatestToast() == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<Machine.Entry> queue = machine.queue();
        assertEquals("queue " + queue + "; requests " + server.requests(), 1, queue.size());
        assertEquals("104802", queue.get(0).songCode);
        assertEquals(2, queue.get(0).key);
        assertEquals(context.getString(R.string.toast_reserved_header), ShadowToast.getTextOfLatestToast());
    }

    /** Pairs as the machine's QR code does (PairingConnectingFragment: MediaTask kind 0, then paired). */
    static void pairWithMachinesQr(Machine machine) {
        MutableLiveData<Object> paired = new MutableLiveData<>();
        new MediaTask(new MovieViewModel(SpnaviApplication.repositories), paired, machine.fqdn, machine.sessionId,
                new Handler(Looper.getMainLooper())).run();
        ShadowLooper.idleMainLooper();
        assertTrue("pairing failed: " + paired.getValue(), machine.isPaired());
        PairingManager.Session.setPaired(true);
    }
}
