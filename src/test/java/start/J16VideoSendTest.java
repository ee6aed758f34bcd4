/*
 * Robolectric tests, run on a paused main looper, that share a video into VelreRaActivity and
 * check the outcome against a stub server's simulated karaoke machine. The flow is: start and
 * reset the stub server, set up a returning user, pair, join the machine's access point, share,
 * press send and start, then poll the machine's recorded uploads. The karaoke-network and video
 * services are never started by Android here. The tests build them by hand and keep them in the
 * two fields. The run helper pumps the looper and forwards each started-service intent to those
 * instances, and tearDown destroys them after each test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.api.SelectionItem;
import app.api.VelreRaDataProvider;
import app.ui.MoriageMenuFragment;
import app.ui.VelreRaFragment;
import app.ui.VelreRaMainFragment;
import app.ui.VelreRaPreviewFragment;
import app.ui.VideoListFragment;
import app.api.PairingManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.karaokenetwork.KaraokeConnectionService2;
import jp.co.renbezo.spnavi.ui.activity.IndividualMainActivity;
import jp.co.renbezo.spnavi.ui.activity.MainTabActivity;
import jp.co.renbezo.spnavi.ui.activity.JoysoundWifiConnectActivity;
import jp.co.renbezo.spnavi.velrera.VelreRaService;
import jp.co.renbezo.spnavi.velrera.ui.VelreRaActivity;
import jp.co.renbezo.spnavi.util.SpnaviApplication;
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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import stubs.server.Machine;
import stubs.server.StubServer;

/** J16: a video shared to the app goes to the karaoke screen: the machine pulls it from the phone. */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J16VideoSendTest {
    /**
     * Set by joinMachinesAccessPoint or directly by a test, then passed to run so that intents for
     * this service reach this instance; it stays null in tests that never build it.
     */
    private KaraokeConnectionService2 network;
    /**
     * Built only in tests that send a video; the other tests leave it null, so run and tearDown
     * must see it unset.
     */
    private VelreRaService video;

    /** Ends what the test left running: the transfer, the karaoke network, the pairing. */
    @After
    public void tearDown() {
        // Each service is destroyed only if the test created it, since several tests build just
        // the network service or neither.
        if (video != null) {
            video.onDestroy();
        }
        if (network != null) {
            network.onDestroy();
        }
        // Runs for every test, paired or not, so pairing state does not carry over to the next
        // test.
        SpnaviApplication.repositories.getAuthRepository().clearPairing(null);
    }

    @Test
    public void sharedVideoIsPulledByTheMachine() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Machine machine = server.machine();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        // Pairing comes before joining the access point, and the assertion stops the test early if
        // pairing failed instead of timing out later.
        J08PairingTest.pairByLink(machine);
        assertTrue("paired", PairingManager.Session.isPaired());

        // Must run before the share: it fills both service fields that the run calls below depend
        // on.
        joinMachinesAccessPoint(app);

        // a 720p H.264 clip on the phone, as the media framework reads it
        File clip = clip(app, "clip.mp4", 256 * 1024, 1280, 720);
        Uri uri = Uri.fromFile(clip);

        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri);
        VelreRaActivity screen = Robolectric.buildActivity(VelreRaActivity.class, share).setup().get();
        // Two seconds of wall time, in 200 ms looper steps, let the activity open its preview and
        // any service commands it starts get handled.
        run(app, network, video, 2);
        VelreRaPreviewFragment preview = null;
        // If more than one preview fragment is attached, the last one listed is kept.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VelreRaPreviewFragment) {
                preview = (VelreRaPreviewFragment) f;
            }
        }
        assertNotNull("the shared video opens its preview", preview);
        screen.findViewById(R.id.btn_send).performClick();
        run(app, network, video, 1);
        assertEquals("the confirmation shows", View.VISIBLE, preview.confirmationOverlay.getVisibility());
        preview.startButton.performClick();

        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 seconds, one second of run per round, stopping as soon as the machine
        // records an upload via "velrera".
        while (System.currentTimeMillis() < end && velrera(machine).isEmpty()) {
            run(app, network, video, 1);
        }
        List<Machine.Upload> got = velrera(machine);
        // The machine's keys are added to the failure message so a missing upload can be
        // diagnosed.
        assertEquals("the machine pulled the video: " + machine.keys(), 1, got.size());
        // The pulled byte count must equal the file on disk, 262144 here.
        assertEquals(clip.length(), got.get(0).bytes);
        assertTrue(got.get(0).command, got.get(0).command.contains("?key="));
    }

    @Test
    public void sharedVideoBeforeJoiningTheAccessPointShowsTheAppsMessage() throws Exception {
        // Services are built directly, without joinMachinesAccessPoint, so the phone is paired but
        // not on the machine's Wi-Fi when it sends.
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        J08PairingTest.pairByLink(StubServer.get().machine());
        network = J08PairingTest.karaokeNetworkService(app);
        video = Robolectric.buildService(VelreRaService.class).create().get();

        // 1024 zero bytes, with only MediaPlayer info registered and no extractor track, unlike
        // the clip helper.
        File clip = new File(app.getCacheDir(), "early.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1024]);
        }
        Uri uri = Uri.fromFile(clip);
        // MediaInfo(60000, 0) gives a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri);
        VelreRaActivity screen = Robolectric.buildActivity(VelreRaActivity.class, share).setup().get();
        run(app, network, video, 2);
        screen.findViewById(R.id.btn_send).performClick();
        run(app, network, video, 2);
        // The panel is looked up by the fragment tag "wifi_panel", and its message must match the
        // app's string resource exactly.
        androidx.fragment.app.DialogFragment panel = J08PairingTest.dialog(screen, "wifi_panel");
        assertNotNull("the app asks to join the machine's Wi-Fi", panel);
        assertEquals(app.getString(R.string.dialog_text_video_transfer_show_wifi_connect_panel_2),
                ((android.widget.TextView) panel.getDialog().findViewById(R.id.text_message)).getText().toString());
    }

    /** A share that holds no video (neither a stream nor a text) opens the video top, as the party menu's Start does. */
    @Test
    public void shareWithoutAVideoOpensTheVideoTop() throws Exception {
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        network = J08PairingTest.karaokeNetworkService(app);
        // No EXTRA_STREAM and no text extra, so the share carries no video.
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4");
        VelreRaActivity screen = Robolectric.buildActivity(VelreRaActivity.class, share).setup().get();
        J15PhotoSendTest.top(screen, VelreRaMainFragment.class);
    }

    /** A phone's usual 1920x1080 video is converted first (Start shows the converting screen), then pulled by the machine. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullHdVideoIsConvertedThenPulledByTheMachine() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Machine machine = server.machine();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        J08PairingTest.pairByLink(machine);
        joinMachinesAccessPoint(app);

        // the home's party menu opens the video top
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().visible().get();
        // Selecting the "Moriage" tab and idling one second lets its fragment attach before its
        // menu button is clicked.
        home.tabLayout.findViewWithTag("Moriage").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        J15PhotoSendTest.click(J15PhotoSendTest.inTab(home, "Moriage", MoriageMenuFragment.class).getView()
                .findViewById(R.id.btn_movie));
        assertNotNull(J15PhotoSendTest.inTab(home, "Moriage", VelreRaFragment.class).getView().findViewById(R.id.btn_start_velrera));
        AppStart.show(home, 161);
        // its Start turns the mark once, then opens the video screen (the phone's videos)
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Clearing earlier recorded activity starts lets awaitStarted return the intent from
        // Start's click rather than an older one.
        Shadows.shadowOf(home).clearNextStartedActivities();
        J15PhotoSendTest.inTab(home, "Moriage", VelreRaFragment.class).getView().findViewById(R.id.btn_start_velrera).performClick();
        Intent videos = Jobs.awaitStarted(home, 5);
        assertNotNull("Start opens nothing", videos);
        assertEquals(VelreRaActivity.class.getName(), videos.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the test builds the
        // activity from that intent itself.
        VelreRaActivity videoScreen = Robolectric.buildActivity(VelreRaActivity.class, videos).setup().visible().get();
        run(app, network, video, 2);
        AppStart.show(videoScreen, 164);
        // with the operator's video settings loaded, its "Videos on this phone" (free space on the phone) lists them
        assertNull("an error dialog shows", J08PairingTest.dialog(videoScreen, "close"));
        // Registers 1,000,000 blocks with 500,000 free and 500,000 available for the data
        // directory, so the free-space read finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        J15PhotoSendTest.click(videoScreen.findViewById(R.id.btn_in_device));
        J15PhotoSendTest.top(videoScreen, VideoListFragment.class);

        // 300 * 1024 = 307200 bytes at 1920x1080; this size leads to the converting screen after
        // Start.
        File clip = clip(app, "clip1080.mp4", 300 * 1024, 1920, 1080);
        Uri uri = Uri.fromFile(clip);

        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri);
        VelreRaActivity screen = Robolectric.buildActivity(VelreRaActivity.class, share).setup().visible().get();
        run(app, network, video, 2);
        AppStart.show(screen, 162);
        screen.findViewById(R.id.btn_send).performClick();
        run(app, network, video, 1);
        VelreRaPreviewFragment preview = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VelreRaPreviewFragment) {
                preview = (VelreRaPreviewFragment) f;
            }
        }
        assertEquals("the confirmation shows", View.VISIBLE, preview.confirmationOverlay.getVisibility());
        preview.startButton.performClick();
        // Checked right after the click, before the looper runs again, so the converting overlay
        // must become visible synchronously.
        assertEquals("the converting screen shows", View.VISIBLE, preview.transcodingOverlay.getVisibility());

        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && velrera(machine).isEmpty()) {
            run(app, network, video, 1);
        }
        AppStart.show(screen, 163);
        List<Machine.Upload> got = velrera(machine);
        assertEquals("the machine pulled the video: " + machine.keys(), 1, got.size());
        // The upload's byte count is asserted equal to the source file's 307200 bytes.
        assertEquals(clip.length(), got.get(0).bytes);
    }

    /** The phone joins the machine's access point (the J8 screen), so the karaoke network is up. */
    private void joinMachinesAccessPoint(Application app) throws InterruptedException {
        // Assigned to the fields, not to locals, so run and tearDown reach the same instances.
        network = J08PairingTest.karaokeNetworkService(app);
        video = Robolectric.buildService(VelreRaService.class).create().get();
        // The extras give access point id "1", band "All" and the address "machine.example" for
        // the connect screen.
        Intent join = new Intent(app, JoysoundWifiConnectActivity.class).putExtra("APID", "1")
                .putExtra("BAND_TYPE", "All").putExtra("EXTRA_IP_ADDRESS", "machine.example");
        Robolectric.buildActivity(JoysoundWifiConnectActivity.class, join).setup();
        J08PairingTest.joinAccessPoint(app, "0001JOYSOUND", 5180);
        long end = System.currentTimeMillis() + 10000;
        // Each round idles the looper 200 ms and sleeps 50 ms, for at most 10 seconds, until
        // status code 5 is reported for index 0.
        while (System.currentTimeMillis() < end && network.getStatusCode(0) != 5) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals("karaoke network", 5, network.getStatusCode(0));
    }

    /** A one-minute H.264 clip of that size on the phone, as the media framework reads it. */
    private static File clip(Application app, String name, int bytes, int width, int height) throws IOException {
        // The file goes in the app's cache directory, and an existing file of the same name is
        // overwritten.
        File clip = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[bytes]);
        }
        Uri uri = Uri.fromFile(clip);
        // Both the player and the extractor are registered. The duration is 60000 ms for
        // MediaPlayer and 60_000_000 microseconds for KEY_DURATION, one minute in each.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, 60_000_000L);
        // The extractor source is keyed with null headers, and the track carries 16 zero bytes of
        // sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri, null), format, new byte[16]);
        return clip;
    }

    /**
     * Returns only uploads whose via is "velrera". The list is empty, not null, until one is
     * recorded, which the polling loops rely on.
     */
    private static List<Machine.Upload> velrera(Machine machine) {
        List<Machine.Upload> out = new ArrayList<>();
        for (Machine.Upload u : machine.uploads()) {
            if (u.via.equals("velrera")) {
                out.add(u);
            }
        }
        return out;
    }

    /** Android's part: runs the main looper and hands the services the commands the app started. */
    private static void run(Application app, KaraokeConnectionService2 network, VelreRaService video, int seconds)
            throws InterruptedException {
        // Multiplying by 1000L keeps the deadline in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Start ids begin at 1 on each call and increase across both services for every intent
        // forwarded.
        int id = 1;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // Drains every queued started-service intent in each round, since Robolectric only
            // records startService calls.
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                // An intent with no component maps to "" and matches neither service, so it is
                // dropped.
                String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
                if (name.equals(VelreRaService.class.getName())) {
                    video.onStartCommand(i, 0, id++);
                } else if (name.equals(KaraokeConnectionService2.class.getName())) {
                    network.onStartCommand(i, 0, id++);
                }
            }
            // Sleeping in wall time gives the services' background work a chance to progress
            // between looper steps.
            Thread.sleep(50);
        }
    }

    /** The video top opened on its own (IndividualMainActivity) comes back bound to its service after the screen is recreated. */
    @Test
    public void videoTopIsRestoredAfterRecreation() throws Exception {
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        network = J08PairingTest.karaokeNetworkService(app);
        // SCREEN_ID 5 is the value this test uses to open the video top on its own.
        Intent intent = new Intent(app, IndividualMainActivity.class).putExtra("SCREEN_ID", 5);
        ActivityController<IndividualMainActivity> screen = Robolectric.buildActivity(IndividualMainActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one, so the fragment checked below is
        // the restored one.
        screen.recreate();
        assertTrue(J15PhotoSendTest.top(screen.get(), VelreRaFragment.class).isBound);
    }

    /** The phone's videos screen, made as Android remakes a screen (its no-argument constructor), loads the videos. */
    @Test
    public void phoneVideosScreenLoadsWhenMadeByItsConstructor() throws Exception {
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        network = J08PairingTest.karaokeNetworkService(app);
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4");
        VelreRaActivity screen = Robolectric.buildActivity(VelreRaActivity.class, share).setup().get();
        // Made with its no-argument constructor, as Android does when it restores a fragment,
        // instead of through any factory.
        VideoListFragment list = new VideoListFragment();
        J15PhotoSendTest.top(screen, VelreRaMainFragment.class).pushFragment("VideoSelect", list);
        // Idling lets the pushed fragment attach and start its loader before the check.
        ShadowLooper.idleMainLooper();
        // Loader id 0 must exist once the fragment has started.
        assertNotNull(list.getLoaderManager().getLoader(0));
    }

    /** A playlist tab's list stops following the shared provider once the video top is gone. */
    @Test
    public void leavingTheVideoTopReleasesItsPlaylistObserver() throws Exception {
        StubServer.start().reset();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        network = J08PairingTest.karaokeNetworkService(app);
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4");
        ActivityController<VelreRaActivity> screen = Robolectric.buildActivity(VelreRaActivity.class, share).setup();
        VelreRaMainFragment top = J15PhotoSendTest.top(screen.get(), VelreRaMainFragment.class);
        // Selecting "PlayList:j16" should register an observer on the provider kept under
        // "SearchPlaylist:j16".
        VelreRaMainFragment.onItemSelected(top, new SelectionItem("PlayList:j16", "J16", "j16"));
        // Runs the full pause, stop and destroy sequence so the fragment's teardown releases its
        // observer.
        screen.pause().stop().destroy();
        assertEquals(0, VelreRaDataProvider.instance.providers.get("SearchPlaylist:j16").countObservers());
    }
}
