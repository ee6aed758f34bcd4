/*
 * Stands in for the karaoke machine's video control socket (app/velrera): TCP, default port
 * 50001, frames of an 8-byte header (byte 0 total length, byte 1 command, byte 2 event/sub code,
 * bytes 3-7 zero) and data. The phone connects (cmd 1, data = the machine's serial), asks it to
 * play a video (cmd 2, data = "http://<phone>:<port>/?key=..."; the machine pulls the file from
 * the phone's HTTP server, as the real one does), stops (3), seeks (5, 4-byte ms), toggles
 * play/pause (6) and sets the volume (7, 1 byte). The machine answers with state notices
 * (cmd 2: 1 init done, 2 file received, 3 playing, 4 paused, 6 stopped, 9 seek done, 11 volume)
 * or an error response (cmd 104). What it received is kept as a Machine upload ("velrera").
 */
package stubs.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds the given port, or any free port when that bind fails, so port() gives the one in use;
 * run() hands each accepted connection to its own daemon thread, whose connected and playing flags
 * belong to that connection only. Until a connect frame arrives with an empty or matching serial,
 * every other command gets error 102. A play frame is downloaded in full by pull(), then recorded
 * with the machine and answered with "received" and "playing"; the other commands go to
 * machine.press() with their decoded value. The play/pause toggle flips the per-connection flag,
 * so after a stop it reports "play".
 */
final class VideoControl extends Thread {
    private final Machine machine;
    private final ServerSocket socket;

    VideoControl(Machine machine, String bind, int port) throws IOException {
        super("stub-video-control");
        setDaemon(true);
        this.machine = machine;
        ServerSocket s;
        try {
            s = new ServerSocket(port, 10, InetAddress.getByName(bind));
        } catch (IOException busy) {
            s = new ServerSocket(0, 10, InetAddress.getByName(bind));
        }
        socket = s;
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stub-video-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static synchronized void send(OutputStream out, int cmd, int event, byte[] data) throws IOException {
        byte[] f = new byte[8 + data.length];
        f[0] = (byte) f.length;
        f[1] = (byte) cmd;
        f[2] = (byte) event;
        System.arraycopy(data, 0, f, 8, data.length);
        out.write(f);
        out.flush();
    }

    private void serve(Socket s) {
        boolean connected = false;
        boolean playing = false;
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                int len = in.read();
                if (len < 0) {
                    return;
                }
                if (len < 8) {
                    send(out, 104, 101, new byte[0]);
                    continue;
                }
                byte[] rest = new byte[len - 1];
                in.readFully(rest);
                int cmd = rest[0] & 0xff;
                byte[] data = new byte[len - 8];
                System.arraycopy(rest, 7, data, 0, data.length);
                if (cmd != 1 && !connected) {
                    send(out, 104, 102, new byte[0]);
                    continue;
                }
                switch (cmd) {
                    case 1: {
                        String serial = new String(data, StandardCharsets.US_ASCII);
                        if (!serial.isEmpty() && !serial.equals(machine.serial)) {
                            send(out, 104, 101, new byte[0]);
                        } else {
                            connected = true;
                            send(out, 2, 1, new byte[0]);
                        }
                        break;
                    }
                    case 2: {
                        String url = new String(data, StandardCharsets.UTF_8);
                        long bytes = pull(url);
                        if (bytes < 0) {
                            send(out, 104, 104, new byte[0]);
                        } else {
                            List<String> names = new ArrayList<>();
                            names.add(url);
                            machine.received("velrera", url, names, bytes);
                            send(out, 2, 2, new byte[] {0});
                            playing = true;
                            send(out, 2, 3, new byte[0]);
                        }
                        break;
                    }
                    case 3:
                        playing = false;
                        machine.press("velrera", "stop", null);
                        send(out, 2, 6, new byte[0]);
                        break;
                    case 5:
                        machine.press("velrera", "seek", String.valueOf(data.length >= 4 ? ByteBuffer.wrap(data).getInt() : 0));
                        send(out, 2, 9, data.length >= 4 ? java.util.Arrays.copyOf(data, 4) : new byte[4]);
                        break;
                    case 6:
                        playing = !playing;
                        machine.press("velrera", playing ? "play" : "pause", null);
                        send(out, 2, playing ? 3 : 4, new byte[0]);
                        break;
                    case 7:
                        machine.press("velrera", "volume", data.length > 0 ? String.valueOf(data[0] & 0xff) : null);
                        send(out, 2, 11, data.length > 0 ? new byte[] {data[0]} : new byte[] {0});
                        break;
                    default:
                        send(out, 104, 130, new byte[0]);
                }
            }
        } catch (IOException ignored) {
            // the phone disconnected
        }
    }

    /** Downloads the video from the phone's HTTP server; its size, or -1. */
    private static long pull(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(30000);
            if (c.getResponseCode() / 100 != 2) {
                return -1;
            }
            long n = 0;
            byte[] buf = new byte[65536];
            try (InputStream in = c.getInputStream()) {
                for (int r; (r = in.read(buf)) > 0; ) {
                    n += r;
                }
            }
            return n;
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }
}
