/*
 * Runs ApiEndpoints against a local HttpServer that answers on the relay's RequestCommand path and
 * records each request. RoomManager is reset before and after each test, so no room is connected.
 * The tests cover the fallback to the relay, the codes for relay failures, room commands refused
 * before sending, and form-body encoding.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import app.api.RoomManager;
import app.di.ApiResult;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The SX command channel: no machine on a wlan subnet here, so every request takes the HTTP relay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiEndpointsTest {

    private HttpServer server;
    /**
     * Each entry holds the request method, a space and the raw body, in arrival order.
     */
    private final List<String> received = new ArrayList<>();
    /**
     * The status the handler answers with; a test sets 503 to get a refusal.
     */
    private int status = 200;
    private Context context;

    @Before
    public void startRelay() throws Exception {
        context = RuntimeEnvironment.getApplication();
        RoomManager.instance.reset();
        // Port 0 lets the system choose a free port, which relayUrl reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stable/Navi/RequestCommand", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            byte[] reply = "{\"result\":0}".getBytes(StandardCharsets.UTF_8);
            // The same JSON body goes out whatever the status, so the null data checked on a 503
            // comes from ApiEndpoints.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopRelay() {
        server.stop(0);
        RoomManager.instance.reset();
    }

    private String relayUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stable/Navi/RequestCommand";
    }

    @Test
    public void withoutADirectRouteTheBodyGoesPlainToTheRelay() {
        String body = "cmd=RequestKey&room_id=R0001234";
        // A null host, an incomplete address and loopback all fall back to the relay: source 2,
        // code 0, with the reply body as data.
        for (String host : new String[] {null, "10.0.0", "127.0.0.1"}) {
            ApiResult result = ApiEndpoints.sendRequest(context, host, 9000, relayUrl(), body, "1234", 2000);
            assertEquals(2, result.source);
            assertEquals(0, result.code);
            assertEquals("{\"result\":0}", result.data);
        }
        assertEquals(Arrays.asList("POST " + body, "POST " + body, "POST " + body), received);
    }

    @Test
    public void relayFailuresGiveNonZeroCodesAndNoBody() throws Exception {
        status = 503;
        ApiResult refused = ApiEndpoints.postRequest(2000, "cmd=x", relayUrl());
        assertEquals(503, refused.code);
        assertNull(refused.data);
        // A URL with no scheme or host gives code -1.
        assertEquals(-1, ApiEndpoints.postRequest(2000, "cmd=x", "relay/RequestCommand").code);
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection fails with code -2.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiResult down = ApiEndpoints.postRequest(2000, "cmd=x", "http://127.0.0.1:" + closedPort + "/x");
        assertEquals(2, down.source);
        assertEquals(-2, down.code);
    }

    @Test
    public void roomCommandsAreNotSentWithoutAConnectedRoom() {
        for (ApiResult result : new ApiResult[] {ApiEndpoints.requestKey(context, "KEY_UP", null),
                ApiEndpoints.orderSong(context, "123456", 0, null, null, false), ApiEndpoints.fetchValidPackList(context)}) {
            // Without a connected room each command stops before sending, with source 1 and code
            // -7.
            assertEquals(1, result.source);
            assertEquals(-7, result.code);
        }
        assertEquals(0, received.size());
    }

    @Test
    public void formBodySkipsEmptyValuesAndEncodesTheRest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("word", "a b&c");
        params.put("value", "");
        params.put("room_id", "R1");
        params.put("user_id", null);
        // HashMap order is not fixed, so the pairs are compared as a set. Empty and null values
        // are dropped, a space becomes + and & becomes %26.
        assertEquals(new HashSet<>(Arrays.asList("word=a+b%26c", "room_id=R1")),
                new HashSet<>(Arrays.asList(ApiEndpoints.encodeParams(params).split("&"))));
    }
}
