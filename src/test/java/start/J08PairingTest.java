/*
 * Tests pairing with the stub server's machine: by the machine's pairing link, by the room QR code
 * in SX mode, as a guest kept alive by a scheduled worker, and as a member without a QR code. A
 * further test joins and leaves the machine's access point through the karaoke network service.
 * Robolectric only records started activities, so each step builds the next screen from the intent
 * that Jobs.awaitStarted returns. dialog() finds dialogs by tag on the activity and one level into
 * its fragments' child managers. Pairing is checked both through PairingManager.Session and
 * through the pairings the machine records, and several tests clear the pairing at the end.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import app.api.PairingManager;
import app.api.PlaybackState;
import app.api.RoomManager;
import app.tab.ZenbelixWebTabFragment;
import app.ui.PairingConnectingFragment;
import app.ui.PairingFragment;
import app.ui.SettingsFragment;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.architecture.data.repository.NaviSessionRepository;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;
import jp.co.renbezo.spnavi.ui.activity.InteractionActivity;
import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingActivity;
import jp.co.renbezo.spnavi.ui.activity.PairingDialogActivity;
import jp.co.renbezo.spnavi.ui.activity.UserSelectActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import stubs.server.Machine;
import stubs.server.StubServer;

/** J8: the machine's pairing link pairs the app with the machine; its access point is joined and left. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J08PairingTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pairingLinkPairsWithTheMachine() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Machine machine = server.machine();
        Jobs.returningUser(RuntimeEnvironment.getApplication());

        // pairByLink returns once the app is paired or its wait runs out, so both the app side and
        // the machine side are checked next.
        pairByLink(machine);
        assertTrue("the app is paired; requests " + server.requests(), PairingManager.Session.isPaired());
        assertFalse("the machine has the pairing", machine.pairings().isEmpty());
        // The playback state's address is expected to hold the machine's serial once paired.
        assertEquals(machine.serial, PlaybackState.instance.getIpAddress());

        // the same link again: "already paired" shows; Close closes it and the phone stays paired
        Activity again = Robolectric.buildActivity(InteractionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(machine.pairingQr()))).setup().get();
        // awaitStarted returns the intent the link screen started, and the pairing screen is built
        // from it.
        FragmentActivity pairing = Robolectric.buildActivity(PairingActivity.class, Jobs.awaitStarted(again, 15)).setup().visible().get();
        // While already paired, the pairing screen shows a dialog tagged PairingError instead of
        // pairing again.
        DialogFragment paired = dialog(pairing, "PairingError");
        assertNotNull("the 'already paired' dialog shows", paired);
        AppStart.show(pairing, 803);
        ((ViewGroup) paired.getDialog().findViewById(R.id.layout_buttons)).getChildAt(0).performClick();
        // Idling lets the dismissal run before isAdded is checked.
        ShadowLooper.idleMainLooper();
        assertFalse("the dialog closes", paired.isAdded());
        assertTrue("still paired", PairingManager.Session.isPaired());

        // the notification's "disconnect": PairingDialogActivity asks, OK releases the pairing
        FragmentActivity disconnect = Robolectric.buildActivity(PairingDialogActivity.class,
                new Intent("ACTION_DISCONNECT")).setup().get();
        // The activity sets up its confirmation dialog on the looper, so it is idled before the
        // dialog is looked up by the intent's action.
        ShadowLooper.idleMainLooper();
        DialogFragment ask = (DialogFragment) disconnect.getSupportFragmentManager().findFragmentByTag("ACTION_DISCONNECT");
        assertNotNull("the release is confirmed first", ask);
        ViewGroup buttons = ask.getDialog().findViewById(R.id.layout_buttons);
        // The second button in this dialog's button row is the one the test presses to release the
        // pairing.
        buttons.getChildAt(1).performClick();
        long end = System.currentTimeMillis() + 10000;
        // The release finishes asynchronously, so the test polls for up to 10 real seconds until
        // the session reports unpaired.
        while (System.currentTimeMillis() < end && PairingManager.Session.isPaired()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse("the pairing is released", PairingManager.Session.isPaired());
        // After the release the playback address is empty, where it held the machine's serial
        // before.
        assertEquals("", PlaybackState.instance.getIpAddress());
    }

    @Test
    public void joinsTheMachinesAccessPointAndLeavesIt() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the test can see the screen switch it on.
        wifi.setWifiEnabled(false);
        // The service is created and registered for binding before the screen starts, so the
        // screen's bindService gets this instance.
        KaraokeConnectionService2 network = karaokeNetworkService(app);

        // the pairing screen opens this for a machine with its own access point (APID 1: 0001JOYSOUND)
        Intent join = new Intent(app, JoysoundWifiConnectActivity.class).putExtra("APID", "1")
                .putExtra("BAND_TYPE", "All").putExtra("EXTRA_IP_ADDRESS", "machine.example");
        // Idling after setup lets the screen turn Wi-Fi on and show its key step.
        JoysoundWifiConnectActivity screen = Robolectric.buildActivity(JoysoundWifiConnectActivity.class, join).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue("Wi-Fi is switched on", wifi.isWifiEnabled());
        assertNotNull("the key is offered", screen.getSupportFragmentManager().findFragmentByTag("ConnectingWifi"));

        // The network is joined only after the key is offered, as a user would join it from the
        // Wi-Fi panel.
        int netId = joinAccessPoint(app, "0001JOYSOUND", 5180);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && screen.getSupportFragmentManager().findFragmentByTag("Success") == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The service is expected to report status code 5 at index 0 once the machine is reachable
        // on the joined network.
        assertEquals("the machine is reached on its network", 5, network.getStatusCode(0));
        assertNotNull("the connection is shown", screen.getSupportFragmentManager().findFragmentByTag("Success"));

        // The disconnect action goes straight to onStartCommand with flags 0 and start id 2, as
        // the system would deliver a startService call.
        network.onStartCommand(new Intent(app, KaraokeConnectionService2.class)
                .setAction("KaraokeConnectionService.action.KN_DISCONNECT"), 0, 2);
        // Disconnecting disables the network id that joinAccessPoint added.
        assertFalse("the access point is left", Shadows.shadowOf(wifi).isNetworkEnabled(netId));
        // Wi-Fi is expected to be off again, as it was before the screen switched it on.
        assertFalse("Wi-Fi goes off again", wifi.isWifiEnabled());
        // The service is destroyed so it doesn't stay bound into later tests.
        network.onDestroy();
    }

    @Test
    public void sxRoomQrPairsAndTheRoomUserIsChosen() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Machine machine = server.machine();
        Jobs.returningUser(RuntimeEnvironment.getApplication());

        // the QR code the room's screen shows, as the scanner hands it to the pairing screen
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), PairingActivity.class)
                .putExtra("KEY_URL", "NJKN\t02\t" + machine.oneTimePass);
        // The scanned text is passed as KEY_URL, as the scanner hands it over.
        FragmentActivity pairing = Robolectric.buildActivity(PairingActivity.class, scanned).setup().get();
        // the room is reached through the relay: the screen tells so before it goes on
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 real seconds for the dialog tagged ViaServer, which appears once the room
        // has answered.
        while (System.currentTimeMillis() < end && dialog(pairing, "ViaServer") == null) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        DialogFragment via = dialog(pairing, "ViaServer");
        assertNotNull("the room answered; requests " + server.requests(), via);
        // OK on the relay notice lets the pairing continue to the user list.
        via.getDialog().findViewById(R.id.btn_ok).performClick();
        Intent next = Jobs.awaitStarted(pairing, 10);
        assertNotNull("the user list opens; requests " + server.requests(), next);
        assertEquals(UserSelectActivity.class.getName(), next.getComponent().getClassName());
        // The machine's first recorded pairing must be marked as made through sx.
        assertEquals("sx", machine.pairings().get(0).via);
        assertEquals(machine.roomId, RoomManager.instance.roomId);

        FragmentActivity users = Robolectric.buildActivity(UserSelectActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = users.findViewById(R.id.list_main);
        // The list holds one row per room user plus one guest row.
        assertEquals("the room's users and a guest row", machine.roomUsers().size() + 1, list.getAdapter().getCount());
        // The row at position 1 is tapped, and the test expects it to select "U0002" below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        DialogFragment ask = dialog(users, "UserSelect");
        ((ViewGroup) ask.getDialog().findViewById(R.id.layout_buttons)).getChildAt(1).performClick();
        // Confirming the choice closes the user list within the wait given to awaitFinished.
        assertTrue("the list closes", Jobs.awaitFinished(users, 5));
        assertEquals("U0002", RoomManager.instance.selectedUser.userId);
        // Cleanup for the next tests: the pairing and the room are cleared after the asserts.
        SpnaviApplication.repositories.getAuthRepository().clearPairing(null);
        RoomManager.instance.reset();
    }

    @Test
    public void guestPairingIsKeptAliveByTheExtendWorker() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Machine machine = server.machine();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        // the one-time pass the machine shows, read into the pairing screen: a guest pairing (Navi/GuestPairing)
        FragmentActivity pairing = Robolectric.buildActivity(PairingActivity.class,
                new Intent(app, PairingActivity.class).putExtra("KEY_URL", machine.oneTimePass)).setup().get();
        // A one-time pass alone as KEY_URL makes a guest pairing. The test polls up to 15 real
        // seconds for the session to report paired.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !PairingManager.Session.isPaired()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("paired as a guest; requests " + server.requests(), PairingManager.Session.isPaired());
        // The guest session's expiry is recorded before the extension, so the check below can see
        // it grow.
        long expires = machine.pairings().get(0).expires;

        // the pairing screen schedules the extension with the system's job scheduler, 15 minutes on
        WorkManager work = WorkManager.getInstance(app);
        // Polls up to 50 passes until the unique work named GuestSessionExtend has been enqueued.
        for (int i = 0; i < 50 && work.getWorkInfosForUniqueWork("GuestSessionExtend").get().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The work's id links WorkManager to the job scheduler: the matching job carries it in its
        // extras as EXTRA_WORK_SPEC_ID.
        String id = work.getWorkInfosForUniqueWork("GuestSessionExtend").get().get(0).getId().toString();
        JobInfo job = null;
        for (JobInfo j : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            // Keeps the pending job whose extra matches the id. If several match, the last one is
            // kept.
            job = id.equals(j.getExtras().getString("EXTRA_WORK_SPEC_ID")) ? j : job;
        }
        // The job must not run before 15 minutes, which is 900000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(15), job.getMinLatencyMillis());
        // Android's part when it falls due: the job service hands it to WorkManager, which runs the worker
        WorkManagerImpl.getInstance(app).startWork(id);
        // the stand-in logs the request before the machine takes it: wait for the machine
        for (int i = 0; i < 100 && machine.pairings().get(0).expires <= expires; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The worker must have sent a Navi/GuestSessionExtend request, shown in the server's
        // request log.
        assertFalse("the worker asked the server; requests " + server.requests(), server.requests("Navi/GuestSessionExtend").isEmpty());
        assertTrue("the machine keeps the guest session longer", machine.pairings().get(0).expires > expires);
        assertTrue("still paired", PairingManager.Session.isPaired());
        SpnaviApplication.repositories.getAuthRepository().clearPairing(null);
        // The pairing is cleared and the screen finished so later tests start unpaired.
        pairing.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberWithoutAQrCodeConnectsWithTheMemberId() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        // the member logs in on home's portal tab: the portal page hands the app the login
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The portal tab is found by its view tag in the tab layout.
        home.tabLayout.findViewWithTag("Zenbelix").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ZenbelixWebTabFragment portal = (ZenbelixWebTabFragment) home.getSupportFragmentManager().findFragmentByTag("Zenbelix");
        // memberLogsIn returns the session repository that now holds the member's login.
        NaviSessionRepository members = J22PortalTest.memberLogsIn(portal);

        // the pairing screen: "no machine nearby", then OK on the member's connect screen
        FragmentActivity pairing = Robolectric.buildActivity(PairingActivity.class, PairingActivity.createIntent(app)).setup().visible().get();
        // The "no machine nearby" button leads to the member's connect screen, shown as a
        // SettingsFragment.
        J15PhotoSendTest.top(pairing, PairingFragment.class).getView().findViewById(R.id.btn_notexist).performClick();
        View connect = J15PhotoSendTest.top(pairing, SettingsFragment.class).getView();
        AppStart.show(pairing, 801);
        // The explanation text is read before OK is pressed and checked further down for the
        // member's id.
        String text = ((TextView) connect.findViewById(R.id.tv_zenbelix_exp2)).getText().toString();
        connect.findViewById(R.id.btn_ok).performClick();
        // Waits until the connecting screen is on top, which is the step that sends the member's
        // request.
        J15PhotoSendTest.top(pairing, PairingConnectingFragment.class);
        // Polls up to 100 passes until the session reports paired.
        for (int i = 0; i < 100 && !PairingManager.Session.isPaired(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        AppStart.show(pairing, 802);
        // saveUserData(null) is called before any of the asserts, so it runs whether or not they
        // pass.
        members.saveUserData(null);
        assertTrue(text, text.contains("N123"));
        assertFalse("the connecting screen asks with the member's login; requests " + server.requests(),
                server.requests("Navi/VisitShop").isEmpty());
        // The connect request carries the member's id in the X-jsid header.
        assertEquals("member1", server.requests("Navi/VisitShop").get(0).headers.get("X-jsid"));
        assertTrue("the phone is paired with the shop's machine", PairingManager.Session.isPaired());
        // The machine records the pairing under the member's user id.
        assertEquals("member1", server.machine().pairings().get(0).userId);
    }

    /** A dialog a screen shows (its fragments show theirs in their own child fragment manager). */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // The activity's own fragment manager is searched first.
        Fragment found = activity.getSupportFragmentManager().findFragmentByTag(tag);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The search continues only while nothing is found, and only added fragments have
            // their child managers searched, so the first match wins.
            if (found == null && f.isAdded()) {
                found = f.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        // Returns null when no manager holds the tag, and fails with a ClassCastException when the
        // fragment found is not a dialog.
        return (DialogFragment) found;
    }

    /** Opens the machine's pairing link as the phone's browser or camera hands it over; waits for the pairing. */
    static void pairByLink(Machine machine) throws InterruptedException {
        Activity link = Robolectric.buildActivity(InteractionActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(machine.pairingQr()))).setup().get();
        // The link screen forwards to the pairing screen, and its started intent is taken within
        // the given wait.
        Intent next = Jobs.awaitStarted(link, 15);
        assertNotNull("the link opened nothing", next);
        assertEquals(PairingActivity.class.getName(), next.getComponent().getClassName());
        // The pairing screen is built from the forwarded intent, so it receives whatever the link
        // screen extracted.
        Activity pairing = Robolectric.buildActivity(PairingActivity.class, next).setup().get();
        long end = System.currentTimeMillis() + 15000;
        // Polls up to 15 real seconds for the session to report paired.
        while (System.currentTimeMillis() < end && !PairingManager.Session.isPaired()) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // The pairing screen is expected to close itself after pairing.
        Jobs.awaitFinished(pairing, 5);
    }

    /** Android's part: creates the karaoke network service and hands it to whoever binds it. */
    static KaraokeConnectionService2 karaokeNetworkService(Application app) {
        // Only create() runs, so the service exists without being started.
        KaraokeConnectionService2 service = Robolectric.buildService(KaraokeConnectionService2.class).create().get();
        // The service's binder is registered under its component name, so a bindService call from
        // the app receives it.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, KaraokeConnectionService2.class), service.binder);
        return service;
    }

    /** Android's part when the user joins a network in the Wi-Fi panel: Wi-Fi on, configured, connected. */
    static int joinAccessPoint(Application app, String ssid, int frequency) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on and the state change is broadcast, as the system would announce it
        // to listening receivers.
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a plain SSID in double quotes.
        config.SSID = "\"" + ssid + "\"";
        int netId = wifi.addNetwork(config);
        // true disables the other configured networks, as choosing a network in the panel does.
        wifi.enableNetwork(netId, true);
        // The connection info describes the joined network: its SSID, frequency and the network id
        // just added.
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID(ssid);
        Shadows.shadowOf(info).setFrequency(frequency);
        Shadows.shadowOf(info).setNetworkId(netId);
        // getByName declares UnknownHostException; the try block covers only that call.
        try {
            // the phone's address on that network (this machine's loopback address of the run)
            Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("stubs.bind", "127.0.0.1")));
        } catch (UnknownHostException e) {
            // The checked exception is rethrown unchecked so the helper's signature stays free of
            // it.
            throw new IllegalStateException(e);
        }
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        // An empty DhcpInfo is set so code reading the DHCP details gets an object rather than
        // nothing.
        Shadows.shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The connected network state is broadcast last, once the connection info is in place, so
        // receivers reading WifiManager see the joined network.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        // The network id is returned so the caller can later check that the network was disabled.
        return netId;
    }
}
