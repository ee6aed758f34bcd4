/*
 * Stands in for the service's servers and the karaoke machine that the app talks to over HTTP(S):
 * every `https://<name>.example` host of the code (and the R.string.url_* paths on them), which
 * the test JVM resolves to 127.0.0.1 through target/stub-hosts (stubs/server/prepare.sh), with the
 * self-signed certificate of target/stub-tls.jks trusted. It listens on 127.0.0.1:443 (TLS) and
 * 127.0.0.1:80 (plain, for the machine's http scheme), routes on the Host header and the path,
 * answers from its state (catalogue, config, machine queue/keys/pairings/photos, log rows) and
 * keeps a log of every request it got. Twitter's host (api.twitter.com) goes to TwitterService.
 * The SX machine's NJKN TCP port is NjknListener, the video control socket VideoControl.
 *
 * Start: StubServer.start() (idempotent, once per JVM). Tests read the state through the
 * accessors (machine(), catalogue(), requests(), logRows(), ...).
 */
package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One request as received. */
    public static final class Request {
        public final String method, host, path, query;
        public final Map<String, String> headers;
        public final Map<String, String> params;
        public final String body;
        public int status;

        Request(String method, String host, String path, String query, Map<String, String> headers,
                Map<String, String> params, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.params = params;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query != null ? "?" + query : "") + " -> " + status;
        }
    }

    private static StubServer instance;

    private final Path dir;
    private final Catalogue catalogue;
    private final ServiceData data;
    private final Machine machine = new Machine("T");
    private final Service service;
    private final StampService stamps;
    private final CampaignService campaigns;
    private final TwitterService twitter = new TwitterService();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpsServer https;
    private HttpServer http;
    private NjknListener njkn;
    private VideoControl video;

    private StubServer(Path dir) throws IOException {
        this.dir = dir;
        this.catalogue = new Catalogue(dir.resolve("catalogue.tsv"));
        this.data = new ServiceData(dir.resolve("service-data.tsv"), catalogue);
        this.stamps = new StampService(dir.resolve("stamps.tsv"));
        this.campaigns = new CampaignService(data);
        this.service = new Service(this);
    }

    /** Starts the stand-in once per JVM and returns it. */
    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            Path dir = findDir();
            StubServer s = new StubServer(dir);
            s.listen();
            instance = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    /** The running instance, or null before start(). */
    public static synchronized StubServer get() {
        return instance;
    }

    private static Path findDir() {
        String p = System.getProperty("stubs.server.dir");
        if (p != null) {
            return Paths.get(p);
        }
        Path cwd = Paths.get("").toAbsolutePath();
        for (Path d = cwd; d != null; d = d.getParent()) {
            Path c = d.resolve("stubs/server/catalogue.tsv");
            if (Files.exists(c)) {
                return c.getParent();
            }
        }
        throw new IllegalStateException("stubs/server not found from " + cwd);
    }

    private void listen() throws Exception {
        Path root = dir.getParent().getParent();
        File jks = new File(System.getProperty("stubs.tls", root.resolve("target/stub-tls.jks").toString()));
        if (!jks.exists()) {
            // prepare.sh writes the hosts file and the certificate when the build has not yet
            Process pr = new ProcessBuilder("bash", dir.resolve("prepare.sh").toString()).directory(root.toFile())
                    .inheritIO().start();
            pr.waitFor();
        }
        char[] pass = System.getProperty("stubs.tls.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(jks)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        String bind = System.getProperty("stubs.bind", "127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("stubs.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("stubs.http.port", 80)), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        njkn = new NjknListener(this, bind, Integer.getInteger("stubs.njkn.port", 50100));
        machine.njknPort = njkn.port();
        njkn.start();
        video = new VideoControl(machine, bind, Integer.getInteger("stubs.video.port", 50001));
        machine.videoPort = video.port();
        video.start();
    }

    /** Stops listening (tests normally leave it running for the JVM's life). */
    public static synchronized void stop() {
        if (instance != null) {
            instance.https.stop(0);
            instance.http.stop(0);
            instance.njkn.close();
            instance.video.close();
            instance = null;
        }
    }

    // ---- state for tests ----

    public Machine machine() {
        return machine;
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    public ServiceData data() {
        return data;
    }

    Service service() {
        return service;
    }

    /** The photo stamp server. */
    public StampService stamps() {
        return stamps;
    }

    public CampaignService campaigns() {
        return campaigns;
    }

    /** Twitter (api.twitter.com): its sign-in and the tweets posted. */
    public TwitterService twitter() {
        return twitter;
    }

    /** Every request received, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Requests to the given path (ending), oldest first. */
    public List<Request> requests(String pathEnd) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.endsWith(pathEnd)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Requests no route knew (answered 404). */
    public List<Request> unhandled() {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.status == 404) {
                out.add(r);
            }
        }
        return out;
    }

    /** Usage-log rows received on the log upload host. */
    public List<Map<String, String>> logRows() {
        return data.logRows();
    }

    /** Clears the machine's and the service's per-user state and the request log. */
    public void reset() {
        machine.reset();
        data.reset();
        stamps.reset();
        campaigns.reset();
        twitter.reset();
        service.summary.reset();
        requests.clear();
    }

    // ---- HTTP ----

    /** What a handler answers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        /** Where a redirect (302) sends the client. */
        String location;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8",
                    value == null ? new byte[0] : Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request's parts, parsed. */
    static final class Call {
        String method, host, path;
        Headers headers;
        Map<String, String> params = new LinkedHashMap<>();
        Object json;
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] raw;
        boolean tls;

        String p(String k) {
            return params.get(k);
        }

        String header(String k) {
            return headers.getFirst(k);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Request logged = null;
        try {
            Call c = new Call();
            c.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.toLowerCase(Locale.ROOT);
            c.tls = ex instanceof com.sun.net.httpserver.HttpsExchange;
            c.host = host.replaceFirst(":\\d+$", "");
            c.path = ex.getRequestURI().getRawPath();
            c.path = URLDecoder.decode(c.path, "UTF-8");
            c.headers = ex.getRequestHeaders();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, c.params);
            }
            c.raw = ex.getRequestBody().readAllBytes();
            String type = c.header("Content-Type");
            type = type == null ? "" : type.toLowerCase(Locale.ROOT);
            String bodyText = new String(c.raw, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/")) {
                parseMultipart(c, ex.getRequestHeaders().getFirst("Content-Type"));
                bodyText = "(multipart " + c.raw.length + " bytes)";
            } else if (type.contains("json") || bodyText.startsWith("{") || bodyText.startsWith("[")) {
                if (!bodyText.isEmpty()) {
                    c.json = Json.parse(bodyText);
                    if (c.json instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) c.json).entrySet()) {
                            Object v = e.getValue();
                            if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean) {
                                c.params.put(String.valueOf(e.getKey()), v == null ? null : numberText(v));
                            }
                        }
                    }
                }
            } else if (!bodyText.isEmpty()) {
                parseForm(bodyText, c.params);
            }
            Map<String, String> hs = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                hs.put(e.getKey(), String.join(",", e.getValue()));
            }
            logged = new Request(c.method, c.host, c.path, query, hs, Collections.unmodifiableMap(new LinkedHashMap<>(c.params)),
                    bodyText);
            requests.add(logged);

            Reply reply = TwitterService.HOST.equals(c.host) ? twitter.route(c) : service.route(c);
            if (reply == null) {
                reply = Reply.status(404, Json.obj("result", "404", "message", "no such path on the stand-in: " + c.host + c.path));
            }
            logged.status = reply.status;
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            if (logged != null) {
                logged.status = 500;
            }
            send(ex, Reply.status(500, Json.obj("result", "500", "message", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static String numberText(Object v) {
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) {
            ex.getResponseHeaders().set("Location", r.location);
        }
        if (r.status == 204 || r.body.length == 0 && r.status != 200) {
            ex.sendResponseHeaders(r.status, -1);
            return;
        }
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(r.body);
            }
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(pair, "");
            }
        }
    }

    /** Splits a multipart/form-data body: text parts go to params, parts with a filename to files. */
    static void parseMultipart(Call c, String contentType) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = c.raw;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= b.length && b[start] == '-' && b[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(b, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(b, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    c.files.put(name, data);
                    c.params.put(name + ".filename", filename);
                } else {
                    c.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Names and total size of the entries of a zip the app sent (photo uploads). */
    static long unzipNames(byte[] zip, List<String> names) {
        long total = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                long n = in.readAllBytes().length;
                total += n;
                names.add(e.getName());
            }
        } catch (IOException e) {
            names.add("(not a zip: " + zip.length + " bytes)");
            total = zip.length;
        }
        return total;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
