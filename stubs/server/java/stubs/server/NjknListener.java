/*
 * Stands in for the SX karaoke machine's local TCP port (the NJKN protocol of
 * app/parser/ApiEndpoints.sendRequest): a 32-byte header ("NJKN", data type, data size, sequence
 * no, 16 reserved bytes) and a form body XORed with the last 4 characters of the room id. It
 * decodes the command, runs it on the machine (Service.sxCommand) and answers in the same frame.
 * A body that does not decode to a form of this room gets data type 0x1000 (DecodeError).
 */
package stubs.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class NjknListener extends Thread {
    private final StubServer server;
    private final ServerSocket socket;

    NjknListener(StubServer server, String bind, int port) throws IOException {
        super("stub-njkn");
        setDaemon(true);
        this.server = server;
        ServerSocket s;
        try {
            s = new ServerSocket(port, 20, InetAddress.getByName(bind));
        } catch (IOException busy) {
            s = new ServerSocket(0, 20, InetAddress.getByName(bind));
        }
        this.socket = s;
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
                Thread t = new Thread(() -> serve(s), "stub-njkn-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            byte[] head = new byte[32];
            in.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head);
            if (head[0] != 'N' || head[1] != 'J' || head[2] != 'K' || head[3] != 'N') {
                return;
            }
            int size = h.getInt(8);
            int seq = h.getInt(12);
            if (size < 0 || size > 0x100000) {
                return;
            }
            byte[] body = new byte[size];
            in.readFully(body);
            String room = server.machine().roomId;
            byte[] key = room.substring(room.length() - 4).getBytes(StandardCharsets.UTF_8);
            String form = new String(xor(body, key), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            StubServer.parseForm(form, params);
            int type = 0;
            byte[] answer;
            if (!params.containsKey("cmd") || !room.equals(params.get("room_id"))) {
                type = 0x1000;
                answer = new byte[0];
            } else {
                answer = xor(server.service().sxCommand(params, "njkn").getBytes(StandardCharsets.UTF_8), key);
            }
            ByteBuffer out = ByteBuffer.allocate(32 + answer.length);
            out.put(new byte[] {'N', 'J', 'K', 'N'}).putInt(type).putInt(answer.length).putInt(seq).put(new byte[16]).put(answer);
            OutputStream os = sock.getOutputStream();
            os.write(out.array());
            os.flush();
        } catch (IOException ignored) {
            // the phone hung up
        }
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
