/*
 * Stands in for the karaoke machine in the room (the "commander"): what it keeps and shows on its
 * screen - its serial, session and one-time pairing pass, the phones paired with it, the room's
 * users, the reservation queue, the keys sent to it and the photos received. The HTTP side
 * (/navis/api/v1/...) and the SX commands (NJKN TCP or the relay's RequestCommand) of StubServer
 * and NjknListener act on this state. A machine is not rebuilt here: only what lets the app's
 * code run and shows its effect.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Machine {

    /** One entry of the reservation queue. */
    public static final class Entry {
        public final int entryNo;
        public final String songCode;
        public final String title;
        public final String artist;
        public final String userId;
        public final String nickname;
        public int key;
        public final int playTime;
        public final String via;

        Entry(int entryNo, String songCode, String title, String artist, String userId, String nickname, int key,
                int playTime, String via) {
            this.entryNo = entryNo;
            this.songCode = songCode;
            this.title = title;
            this.artist = artist;
            this.userId = userId;
            this.nickname = nickname;
            this.key = key;
            this.playTime = playTime;
            this.via = via;
        }

        @Override
        public String toString() {
            return entryNo + ":" + songCode + ":" + title + (key != 0 ? " key " + key : "");
        }
    }

    /** One key, control or effect the machine was sent. */
    public static final class KeyPress {
        public final String via;
        public final String code;
        public final String value;

        KeyPress(String via, String code, String value) {
            this.via = via;
            this.code = code;
            this.value = value;
        }

        @Override
        public String toString() {
            return via + ":" + code + (value != null ? "=" + value : "");
        }
    }

    /** A phone paired with the machine. */
    public static final class Pairing {
        public final String via;
        public final String uuid;
        public final String userId;
        public final long time = System.currentTimeMillis();
        /** When the guest session ends unless the phone extends it (Navi/GuestSessionExtend). */
        public volatile long expires = time + SESSION_MILLIS;

        Pairing(String via, String uuid, String userId) {
            this.via = via;
            this.uuid = uuid;
            this.userId = userId;
        }

        @Override
        public String toString() {
            return via + ":" + (userId != null ? userId : uuid);
        }
    }

    /** How long a guest session lasts from its pairing or its last extension (the stand-in's choice). */
    static final long SESSION_MILLIS = 30 * 60 * 1000L;

    /** A photo upload received (Normal: /navis/api/v1/apps/photo-image; service: Navi/PhotoSend). */
    public static final class Upload {
        public final String via;
        public final String command;
        public final List<String> files;
        public final long bytes;

        Upload(String via, String command, List<String> files, long bytes) {
            this.via = via;
            this.command = command;
            this.files = files;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return via + ":" + files + " (" + bytes + " bytes)";
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    // What the machine shows on its screen / QR code
    // numeric: the app reads a "T" machine's model from its serial's range (60001 and up: MAX)
    public final String serial = "6" + digits(5);
    public final String machineId; // MachineType id: T (MAX) for the Navi route, Z (X1) for /navis
    public final String ticketId = "TK" + digits(10);
    public final String openNo = "1357" + digits(8); // shop (8) + room
    public final String roomId = "RM" + digits(8); // SX room id, its last 4 characters XOR the NJKN body
    public final String sessionId = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    public volatile String oneTimePass = digits(6);
    public final String commanderVersion = "3.10.0";
    public volatile String fqdn = "machine.example";
    public volatile int njknPort;
    public volatile int videoPort;

    private final List<Entry> queue = new ArrayList<>();
    private final List<Entry> history = new ArrayList<>();
    private final List<KeyPress> keys = new ArrayList<>();
    private final List<Pairing> pairings = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Map<String, String> roomUsers = new LinkedHashMap<>();
    private int nextEntryNo = 1;
    private int currentKey;
    private int currentTempo;

    Machine(String machineId) {
        this.machineId = machineId;
        roomUsers.put("U0001", "Guest 1");
        roomUsers.put("U0002", "Guest 2");
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    // ---- pairing ----

    /** The text of the pairing QR code the machine shows (read by the app's PairingConnectingFragment). */
    public String pairingQr() {
        return "xgi-js-spnavi://navigation?view=pairing&fqdn=" + fqdn + "&sid=" + sessionId;
    }

    /** Checks the pass typed on the phone against the one on the screen; a used pass is renewed. */
    public synchronized boolean pairWithPass(String pass, String via, String uuid, String userId) {
        if (pass == null || !pass.equals(oneTimePass)) {
            return false;
        }
        pairings.add(new Pairing(via, uuid, userId));
        oneTimePass = digits(6);
        return true;
    }

    public synchronized void pairWithSession(String via, String uuid, String userId) {
        pairings.add(new Pairing(via, uuid, userId));
    }

    /** The phone logged out of the machine: its pairings end. */
    public synchronized void unpair() {
        pairings.clear();
    }

    /** The phone keeps its guest session: each of its pairings not yet expired runs on from now. */
    public synchronized boolean extend(String uuid) {
        long now = System.currentTimeMillis();
        boolean kept = false;
        for (Pairing p : pairings) {
            if (p.expires > now && (uuid == null || uuid.equals(p.uuid))) {
                p.expires = now + SESSION_MILLIS;
                kept = true;
            }
        }
        return kept;
    }

    public synchronized boolean isPaired() {
        return !pairings.isEmpty();
    }

    public synchronized List<Pairing> pairings() {
        return new ArrayList<>(pairings);
    }

    public synchronized void addRoomUser(String userId, String name) {
        roomUsers.put(userId, name);
    }

    public synchronized Map<String, String> roomUsers() {
        return new LinkedHashMap<>(roomUsers);
    }

    /** The icon the machine shows for a room user: a square of the user's colour, as a Base64 PNG. */
    public static String userIcon(String userId) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (userId.hashCode() & 0xbfbfbf);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // ---- queue ----

    public synchronized Entry reserve(Catalogue.Song song, String code, String title, String userId, String nickname,
            int key, String via) {
        String t = song != null ? song.title : (title != null ? title : code);
        Entry e = new Entry(nextEntryNo++, song != null ? song.selSongNo : code, t, song != null ? song.artist : "",
                userId, nickname != null ? nickname : (userId != null ? roomUsers.getOrDefault(userId, "") : ""), key,
                song != null ? song.playTime : 0, via);
        queue.add(e);
        history.add(e);
        return e;
    }

    /** Every reservation ever taken, oldest first (the machine's play history). */
    public synchronized List<Entry> history() {
        return new ArrayList<>(history);
    }

    public synchronized List<Entry> queue() {
        return new ArrayList<>(queue);
    }

    /**
     * Moves a waiting entry so that it becomes the insert-th (1-based) of the songs waiting after
     * the one playing (the head of the queue, which stays); false if unknown.
     */
    public synchronized boolean move(int entryNo, int insert) {
        for (int i = 1; i < queue.size(); i++) {
            if (queue.get(i).entryNo == entryNo) {
                Entry e = queue.remove(i);
                int to = Math.max(1, Math.min(queue.size(), insert));
                queue.add(to, e);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean cancel(int entryNo) {
        return queue.removeIf(e -> e.entryNo == entryNo);
    }

    /** The song now playing ends: the head of the queue leaves it. */
    public synchronized Entry finishPlaying() {
        return queue.isEmpty() ? null : queue.remove(0);
    }

    // ---- keys ----

    /**
     * Records a key/control. Key changes (SX "key" codes with a value, Normal request-keys/key)
     * also change the key of the song at the head of the queue, which is what the machine plays;
     * speed keys (request-keys/speed) change its tempo.
     */
    public synchronized KeyPress press(String via, String code, String value) {
        KeyPress k = new KeyPress(via, code, value);
        keys.add(k);
        String digits = value == null ? "" : value.replaceAll("[^-0-9]", "");
        switch (code == null ? "" : code) {
            case "1001": // SX: key step, value -1 or 1
                changeKey(Catalogue.parseInt(digits, 0), false);
                break;
            case "2001": // SX: original key
            case "13": // Navi: original key
                changeKey(0, true);
                break;
            case "54": // Navi: key up
                changeKey(1, false);
                break;
            case "0B": // Navi: key down
                changeKey(-1, false);
                break;
            case "key": // machine API: type 2 down, 3 up, 4 original
                int type = Catalogue.parseInt(digits, 0);
                if (type >= 2 && type <= 4) {
                    changeKey(type == 2 ? -1 : 1, type == 4);
                }
                break;
            case "speed": // machine API: type 0 standard, 2 slower, 3 faster
                int speed = Catalogue.parseInt(digits, -1);
                if (speed == 0 || speed == 2 || speed == 3) {
                    currentTempo = speed == 0 ? 0 : Math.max(-6, Math.min(6, currentTempo + (speed == 2 ? -1 : 1)));
                }
                break;
            default:
                break;
        }
        return k;
    }

    public synchronized int changeKey(int delta, boolean reset) {
        currentKey = reset ? 0 : Math.max(-6, Math.min(6, currentKey + delta));
        if (!queue.isEmpty()) {
            queue.get(0).key = currentKey;
        }
        return currentKey;
    }

    public synchronized int currentKey() {
        return currentKey;
    }

    public synchronized int currentTempo() {
        return currentTempo;
    }

    public synchronized List<KeyPress> keys() {
        return new ArrayList<>(keys);
    }

    public synchronized KeyPress lastKey() {
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    // ---- photos ----

    public synchronized void received(String via, String command, List<String> files, long bytes) {
        uploads.add(new Upload(via, command, Collections.unmodifiableList(new ArrayList<>(files)), bytes));
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** Clears what a test left behind (queue, keys, pairings, uploads); the identity stays. */
    public synchronized void reset() {
        queue.clear();
        history.clear();
        keys.clear();
        pairings.clear();
        uploads.clear();
        nextEntryNo = 1;
        currentKey = 0;
        currentTempo = 0;
    }
}
