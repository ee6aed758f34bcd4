/*
 * Robolectric tests of the partner content-search activity, driven through its WebView's bridge
 * the way its page would call it. Each request that opens another screen is read back from the
 * shadow activity as an intent for result, that screen is built from the intent, and its result is
 * fed back with receiveResult. The test then reads the last JavaScript the app evaluated in the
 * WebView to see what the page was handed. The QR reader is given a faked back camera and a
 * synthesized NV21 frame holding a QR code, and the song reserve goes to a stub machine paired
 * beforehand.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.qrreader.QrReaderFragment;
import app.solreza.JsBridge;
import app.solreza.SolrezaFragment;
import app.solreza.SongKeyFragment;
import com.google.android.gms.common.images.Size;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.contents.SelectContentActivity;
import jp.co.renbezo.spnavi.qr_reader.QRReaderActivity;
import jp.co.renbezo.spnavi.solreza_app.SolrezaAppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.Machine;
import stubs.server.StubServer;

/**
 * J23: the partner content-search web app loads its page; when the page asks for a QR code, the
 * reader reads one from the camera and its text goes back to the page; when it asks for a song, the
 * catalogue search and key choice hand the song back to it; a song it asks to reserve is queued on the
 * paired machine and the page gets the entry number.
 */
@RunWith(StubRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J23PartnerAppTest {

    @Test
    public void partnerAppLoadsItsPageAndGetsTheQrCodeItAskedFor() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Jobs.returningUser(app);
        // Declares a camera feature, one back-facing camera at id 0 and the camera permission, so
        // the reader has a camera it may open.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        SolrezaAppActivity partner = Robolectric.buildActivity(SolrezaAppActivity.class).setup().get();
        idle(1000);
        SolrezaFragment page = find(partner, SolrezaFragment.class);
        // The full URL must match exactly, with no query appended.
        assertEquals("https://stg-app.example/user_solreza/", Shadows.shadowOf(page.webView).getLastLoadedUrl());

        JsBridge bridge = (JsBridge) Shadows.shadowOf(page.webView).getJavascriptInterface("jsInterface");
        // The description in the request's JSON is what the reader shows in its description text.
        bridge.startQRCodeReader("{\"description\":\"Scan the code on your table\"}");
        idle(500);
        // The shadow returns the intent and request code of the activity started for a result;
        // nothing is actually launched.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(partner).getNextStartedActivityForResult();
        assertNotNull("the page's request opened nothing", asked);
        assertEquals(QRReaderActivity.class.getName(), asked.intent.getComponent().getClassName());

        // Building the reader from the recorded intent passes the description extra on to it.
        QRReaderActivity reader = Robolectric.buildActivity(QRReaderActivity.class, asked.intent).setup().get();
        idle(500);
        assertEquals("Scan the code on your table", ((TextView) reader.findViewById(R.id.text_description)).getText().toString());
        QrReaderFragment scan = find(reader, QrReaderFragment.class);
        SurfaceView preview = scan.getSurfaceView();
        // Robolectric's fake surface holder does not report surface creation by itself, so each
        // registered callback is told the surface exists, which lets the reader start its camera.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads the camera source's private camera field by reflection to confirm it was opened.
        Camera camera = ReflectionHelpers.getField(scan.cameraSource, "camera");
        assertNotNull("the reader did not start the camera", camera);
        Size size = scan.cameraSource.getPreviewSize();
        // The frame is sized to the preview size so the decoder reads its bytes with the right
        // width and height.
        Shadows.shadowOf(camera).invokePreviewCallback(qrFrame("TABLE-12", size.getWidth(), size.getHeight()));
        // The reader finishes itself after a successful read; the helper waits with a limit of 15.
        assertTrue("the reader closes once it has read a code", Jobs.awaitFinished(reader, 15));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reader).getResultCode());

        // The reader's result is handed back with the original request intent, as the system would
        // on return.
        Shadows.shadowOf(partner).receiveResult(asked.intent, Shadows.shadowOf(reader).getResultCode(),
                Shadows.shadowOf(reader).getResultIntent());
        idle(500);
        String script = Shadows.shadowOf(page.webView).getLastEvaluatedJavascript();
        // The result reaches the page as JSON inside a string literal, so its quotes appear
        // escaped in the script.
        assertTrue(script, script != null && script.contains("\\\"resultCode\\\":\\\"0\\\"") && script.contains("TABLE-12"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void partnerAppsSongSearchHandsTheChosenSongAndKeyToItsPage() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        // Pairs the stub machine first, so the song reserve at the end has a machine to queue on.
        J08PairingTest.pairByLink(server.machine());
        SolrezaAppActivity partner = Robolectric.buildActivity(SolrezaAppActivity.class).setup().get();
        idle(1000);
        SolrezaFragment page = find(partner, SolrezaFragment.class);
        ((JsBridge) Shadows.shadowOf(page.webView).getJavascriptInterface("jsInterface")).startSongSelect("{}");
        idle(500);
        EditText word = page.getSearchLayout().findViewById(R.id.kyousou_search);
        word.setText("harbor");
        // A full Enter press, key down then key up, submits the search word.
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The search opens the catalogue selection for a result.
        ShadowActivity.IntentForResult search = Shadows.shadowOf(partner).getNextStartedActivityForResult();
        assertNotNull("the search opened nothing", search);

        SelectContentActivity select = Robolectric.buildActivity(SelectContentActivity.class, search.intent).setup().get();
        ListView list = select.findViewById(R.id.list_main);
        // The catalogue search answers off the main thread; the loop polls for up to 15 seconds
        // until the list has rows.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (list.getAdapter() == null || list.getAdapter().getCount() == 0)) {
            idle(200);
        }
        assertTrue("the catalogue search found nothing", list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicking a row opens the key chooser; this first one is closed unused before the second
        // row is chosen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(500);
        find(select, SongKeyFragment.class).requireView().findViewById(R.id.btn_close).performClick();
        idle(500);
        // Row 1 is the song handed back, whose title and artist are checked next.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle(500);
        assertEquals("Harbor Tears／Sayuri Minato", ((TextView) select.findViewById(R.id.text_title_artist)).getText().toString());
        View keys = find(select, SongKeyFragment.class).requireView();
        // Two presses of key plus; the page is then expected to receive key "2".
        keys.findViewById(R.id.btn_key_plus).performClick();
        keys.findViewById(R.id.btn_key_plus).performClick();
        AppStart.show(select, 2301);
        assertNotNull("Close shows", ((ImageButton) keys.findViewById(R.id.btn_close)).getDrawable());
        assertNotNull("Reserve shows", ((ImageButton) keys.findViewById(R.id.btn_reserve)).getDrawable());
        keys.findViewById(R.id.btn_reserve).performClick();
        // Reserve finishes the selection screen with RESULT_OK and the chosen song in its result
        // intent.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(select).getResultCode());

        Shadows.shadowOf(partner).receiveResult(search.intent, Activity.RESULT_OK, Shadows.shadowOf(select).getResultIntent());
        idle(500);
        String script = Shadows.shadowOf(page.webView).getLastEvaluatedJavascript();
        // Unlike the QR result, this call passes the song JSON as a direct argument, so its quotes
        // appear unescaped.
        assertTrue(script, script != null && script.startsWith("window.externalInterface.sendSelectedSongInfo(")
                && script.contains("\"songId\":\"104808\"") && script.contains("\"songName\":\"Harbor Tears\"")
                && script.contains("\"key\":\"2\""));

        // the page reserves the song it was handed; the machine queues it and the page gets its entry number
        ((JsBridge) Shadows.shadowOf(page.webView).getJavascriptInterface("jsInterface"))
                .startSongReserve("{\"songId\":\"104808\",\"key\":\"2\"}");
        // The reserve answer arrives after a round trip to the machine; the loop polls up to 15
        // seconds for the result call.
        long until = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < until
                && !Shadows.shadowOf(page.webView).getLastEvaluatedJavascript().contains("sendResultSongReserve")) {
            idle(200);
        }
        // Exactly one entry must be queued, holding song 104808 with key 2.
        assertEquals(1, server.machine().queue().size());
        Machine.Entry queued = server.machine().queue().get(0);
        assertEquals("104808 key 2", queued.songCode + " key " + queued.key);
        script = Shadows.shadowOf(page.webView).getLastEvaluatedJavascript();
        // The page must get the entry number the machine assigned to that entry.
        assertTrue(script, script.contains("\"resultCode\":\"0\"") && script.contains("\"entryNo\":\"" + queued.entryNo + "\""));
    }

    /** The page's view made again (the screen detached and attached) holds the same page. */
    @Test
    public void partnerAppKeepsItsPageWhenItsViewIsMadeAgain() throws Exception {
        StubServer.start();
        Jobs.returningUser(RuntimeEnvironment.getApplication());
        SolrezaAppActivity partner = Robolectric.buildActivity(SolrezaAppActivity.class).setup().get();
        idle(1000);
        SolrezaFragment page = find(partner, SolrezaFragment.class);
        View web = page.webView;
        // Detach destroys the fragment's view while keeping the fragment, attach makes the view
        // again, and commitNow runs each transaction at once.
        partner.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        partner.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        idle(500);
        // The same WebView object must survive, placed inside the new view's container.
        assertSame(web, page.webView);
        assertSame(page.requireView().findViewById(R.id.layout_solreza_app), web.getParent());
    }

    /**
     * Returns the first fragment of the given type among the activity manager's top-level
     * fragments; child fragments are not searched, and when none matches an AssertionError lists
     * what was there.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    /** A camera preview frame (NV21) showing the QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code fills three quarters of the shorter side and is centred; for a 640 by 480
        // preview the side is 360, the frame 460800 bytes, and the code starts at x 140, y 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width times height luma bytes followed by half as many interleaved chroma
        // bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 makes every pixel white, and chroma 128 is the neutral value, so the frame
        // carries no colour.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Each dark module of the code sets its luma byte to 0, black.
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static void idle(long ms) throws InterruptedException {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }
}
