/*
 * Drives VelreRaSender and VideoHttpServer with no device: sockets are in-memory streams, every
 * write lands in one shared buffer, and received bytes run through ReceiveDispatchTask on the test
 * thread before the sender's handler looper is drained. Frames start with an eight-byte header
 * whose first byte is the whole frame length, then command and event bytes, with data from byte 8
 * on. The HTTP tests put key "k" in the sender's resources as a URL, a file path or a content URI,
 * then check status, lengths, range headers and bytes.
 */
package app.velrera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.provider.OpenableColumns;
import com.sun.net.httpserver.HttpServer;
import fi.iki.elonen.NanoHTTPD;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;

/** The video control socket (J16): frame encoding, the connection state graph, frame decoding; and the video HTTP server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelreRaSocketTest {

    /**
     * JUnit creates a new test instance for each test method, so every test starts with its own
     * sender, state, socket and resources.
     */
    private final VelreRaSender sender = new VelreRaSender(RuntimeEnvironment.getApplication());
    /**
     * Collects what the sender writes to its socket and, in pull(), the bodies fetched over HTTP,
     * so assertions read both from one place.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /** A socket whose input is the given bytes; once they are all read the receive loop is told to stop. */
    private Socket socket(byte[] input) {
        // Clearing sender.thread once the buffer is drained is the stop signal; the length check
        // keeps an empty, send-only socket from touching it.
        InputStream in = new ByteArrayInputStream(input) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                int n = super.read(b, off, len);
                if (input.length > 0 && available() == 0) {
                    sender.thread = null;
                }
                return n;
            }
        };
        // Only the two stream getters are overridden, and both the sender and the tests reach the
        // bytes through them.
        return new Socket() {
            @Override
            public InputStream getInputStream() {
                return in;
            }

            @Override
            public OutputStream getOutputStream() {
                return written;
            }
        };
    }

    /**
     * Header bytes 3 to 7 stay zero, so frame(2, 8, 0, 7) is 10, 2, 8, five zeros, 0, 7; each
     * value is cut to its low byte, so a frame longer than 255 would wrap in byte 0.
     */
    private static byte[] frame(int command, int event, int... data) {
        byte[] f = new byte[8 + data.length];
        f[0] = (byte) f.length;
        f[1] = (byte) command;
        f[2] = (byte) event;
        for (int i = 0; i < data.length; i++) {
            f[8 + i] = (byte) data[i];
        }
        return f;
    }

    /**
     * All frames are joined into one stream, so the sender must split them itself using each
     * frame's length byte.
     */
    private void receive(byte[]... frames) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] f : frames) {
            all.write(f, 0, f.length);
        }
        sender.socket = socket(all.toByteArray());
        // Setting the thread lets the loop run; the socket's stream clears it again when the input
        // runs out.
        sender.thread = Thread.currentThread();
        // The task runs synchronously and returns once the input is exhausted, so no extra thread
        // is involved.
        new ReceiveDispatchTask(sender, -1).run();
        // Idling the handler's looper runs whatever the receive loop posted to it before the test
        // reads the sender's fields.
        shadowOf(sender.handler.getLooper()).idle();
    }

    @Test
    public void sendFramesDataAfterAnEightByteHeaderAndReplaysTheLastSendOnce() {
        sender.socket = socket(new byte[0]);
        // Three data bytes give 8 + 3 = 11 in byte 0, command 5 in byte 1, event 0 in byte 2 and
        // zero padding up to byte 8.
        assertTrue(sender.sendCommand(new Command(5), new byte[] {1, 2, 3}));
        byte[] expected = {11, 5, 0, 0, 0, 0, 0, 0, 1, 2, 3};
        assertArrayEquals(expected, written.toByteArray());

        // sendPending resends the remembered command and data, appending the same 11 bytes, and
        // then clears lastCommand and lastData.
        assertTrue(VelreRaSender.sendPending(sender));
        byte[] twice = new byte[22];
        System.arraycopy(expected, 0, twice, 0, 11);
        System.arraycopy(expected, 0, twice, 11, 11);
        assertArrayEquals(twice, written.toByteArray());
        assertNull(sender.lastCommand);
        assertNull(sender.lastData);
    }

    @Test
    public void sendIsRefusedWithoutASocketOrBeyondTheOneByteLength() {
        // With no socket set, the send returns false.
        assertFalse(sender.sendCommand(new Command(3), new byte[0]));

        sender.socket = socket(new byte[0]);
        sender.state = ConnectionState.VideoPlaying;
        // 247 data bytes give 8 + 247 = 255, the most a single length byte holds; 248 would give
        // 256, so that send is refused, nothing is written and the state moves to Error.
        assertTrue(sender.sendCommand(new Command(5), new byte[247]));
        assertEquals((byte) 255, written.toByteArray()[0]);
        written.reset();
        assertFalse(sender.sendCommand(new Command(5), new byte[248]));
        assertEquals(0, written.size());
        assertEquals(ConnectionState.Error, sender.state);
    }

    @Test
    public void connectionMovesOnlyAlongItsStateGraph() {
        // From the starting state Connected cannot be reached directly; the walk shows each
        // permitted step, each passed "RequestSuccess" as its reason.
        assertFalse(sender.changeState(ConnectionState.Connected, null));
        ConnectionState[] walk = {ConnectionState.Connecting, ConnectionState.Connected, ConnectionState.VideoStartRequest,
                ConnectionState.VideoPreparing, ConnectionState.VideoPlaying, ConnectionState.VideoPaused,
                ConnectionState.VideoPaused2, ConnectionState.VideoPlaying, ConnectionState.VideoStopRequest,
                ConnectionState.Connected};
        for (ConnectionState next : walk) {
            assertTrue(next.name(), sender.changeState(next, "RequestSuccess"));
        }
        // From Connected, VideoPlaying, VideoStopRequest and VideoPreparing are refused and the
        // state stays Connected; Error can be entered from there, and from Error Connected is
        // refused while Init is accepted.
        assertFalse(sender.changeState(ConnectionState.VideoPlaying, null));
        assertFalse(sender.changeState(ConnectionState.VideoStopRequest, null));
        assertFalse(sender.changeState(ConnectionState.VideoPreparing, null));
        assertEquals(ConnectionState.Connected, sender.state);
        assertTrue(sender.changeState(ConnectionState.Error, null));
        assertFalse(sender.changeState(ConnectionState.Connected, null));
        assertTrue(sender.changeState(ConnectionState.Init, null));
    }

    @Test
    public void receivedFramesDriveStatePlayTimeAndVolume() {
        sender.state = ConnectionState.Connecting;
        // Event 1 moves Connecting to Connected; event 8 with data 00 00 03 E8 sets count to 1000,
        // read big-endian; the shorter event 8 frame leaves count at 1000; event 11 sets mode to
        // its first data byte.
        receive(frame(2, 1),
                frame(2, 8, 0, 0, 0x03, 0xE8),
                frame(2, 8, 0, 7),
                frame(2, 11, 5));
        assertEquals(ConnectionState.Connected, sender.state);
        assertEquals(1000, sender.count);
        assertEquals(5, sender.mode);
    }

    @Test
    public void aShortHeaderOrTruncatedFrameDropsTheConnection() {
        sender.state = ConnectionState.Connected;
        // Seven bytes are fewer than the eight-byte header, so the connection is dropped: the
        // state returns to Init and the socket is cleared.
        receive(new byte[] {7, 2, 1, 0, 0, 0, 0});
        assertEquals(ConnectionState.Init, sender.state);
        assertNull(sender.socket);

        sender.state = ConnectionState.Connected;
        sender.count = 0;
        // The complete frame is still applied, setting count to 1000, before the second frame,
        // which claims 12 bytes but supplies 5, ends the stream early and drops the connection.
        receive(frame(2, 8, 0, 0, 0x03, 0xE8), new byte[] {12, 2, 8, 0, 0});
        assertEquals(1000, sender.count);
        assertEquals(ConnectionState.Init, sender.state);
        assertNull(sender.socket);
    }

    /** A URL source whose server sends no Content-Length (chunked) is passed on whole. */
    @Test
    public void urlSourceWithoutContentLengthIsServed() throws Exception {
        // Port 0 lets the system choose a free port; the stubs.bind property moves both this
        // server and pull() off the loopback address when set.
        HttpServer upstream = HttpServer.create(new InetSocketAddress(System.getProperty("stubs.bind", "127.0.0.1"), 0), 0);
        upstream.createContext("/clip.mp4", exchange -> {
            // A length of 0 in sendResponseHeaders makes the JDK server send a chunked body, so
            // the response has no Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[] {1, 2, 3});
            exchange.close();
        });
        upstream.start();
        try {
            // Here MediaSource type 2 is paired with an http URL; the later tests use type 3 with
            // a content URI and type 1 with a file path.
            sender.resources.put("k", new MediaSource(2, "http://" + upstream.getAddress().getHostString() + ":"
                    + upstream.getAddress().getPort() + "/clip.mp4"));
            VideoHttpServer server = new VideoHttpServer(0);
            server.transferHandler = sender.httpHandler;
            Map<String, String> query = Collections.singletonMap("key", "k");
            // The session is a dynamic proxy: getParms returns key=k and every other method
            // returns an empty map.
            NanoHTTPD.IHTTPSession session = (NanoHTTPD.IHTTPSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {NanoHTTPD.IHTTPSession.class},
                    (proxy, method, args) -> method.getName().equals("getParms") ? query : new HashMap<String, String>());
            // serve is called directly without starting the listener, and must fetch the upstream
            // body and return all three bytes with status 200.
            NanoHTTPD.Response response = server.serve(session);
            assertEquals(200, response.getStatus().getRequestStatus());
            assertArrayEquals(new byte[] {1, 2, 3}, response.getData().readAllBytes());
        } finally {
            upstream.stop(0);
        }
    }

    /** The machine's GET of key "k" from the video HTTP server, started as the app starts it; the body goes to written. */
    private HttpURLConnection pull(String range) throws Exception {
        // Port 0 again; the chosen port is read back through getListeningPort when building the
        // URL.
        VideoHttpServer server = new VideoHttpServer(0);
        server.transferHandler = sender.httpHandler;
        // start opens a real listener, so this request goes over a socket, unlike the direct serve
        // call in the URL test.
        server.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("stubs.bind", "127.0.0.1") + ":"
                    + server.getListeningPort() + "/?key=k").openConnection();
            if (range != null) {
                c.setRequestProperty("Range", range);
            }
            // The body is read in full before finally stops the server, so the returned connection
            // already holds its status and headers.
            try (InputStream in = c.getInputStream()) {
                written.write(in.readAllBytes());
            }
            return c;
        } finally {
            server.stop();
        }
    }

    /** A content URI whose stream reports only part of itself as available is served whole, at the provider's size. */
    @Test
    public void contentSourceWithoutRangeIsServedWhole() throws Exception {
        Uri uri = Uri.parse("content://clips/1");
        // The provider's cursor reports size 6 under OpenableColumns.SIZE, which must become the
        // response's Content-Length.
        RoboCursor size = new RoboCursor();
        size.setColumnNames(Collections.singletonList(OpenableColumns.SIZE));
        size.setResults(new Object[][] {{6L}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, size);
        // A SequenceInputStream reports as available only what its current part holds, three
        // bytes, so getting all six proves the body is not sized from available().
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new SequenceInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3}), new ByteArrayInputStream(new byte[] {4, 5, 6})));
        sender.resources.put("k", new MediaSource(3, uri.toString()));
        HttpURLConnection c = pull(null);
        assertEquals(200, c.getResponseCode());
        assertEquals(6, c.getContentLengthLong());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, written.toByteArray());
    }

    /** "bytes=-N" gets the file's last N bytes; an N beyond the size gets the whole file. */
    @Test
    public void suffixRangeSendsTheLastBytes() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        }
        sender.resources.put("k", new MediaSource(1, clip.getPath()));
        // A suffix range of 4 on a 10-byte file selects bytes 6 through 9, answered with status
        // 206 and a Content-Range of bytes 6-9/10.
        HttpURLConnection c = pull("bytes=-4");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 6-9/10", c.getHeaderField("content-range"));
        assertArrayEquals(new byte[] {6, 7, 8, 9}, written.toByteArray());
        // A suffix of 20 exceeds the 10-byte size, so the range is clamped to the whole file,
        // 0-9/10.
        assertEquals("bytes 0-9/10", pull("bytes=-20").getHeaderField("content-range"));
        clip.delete();
    }
}
