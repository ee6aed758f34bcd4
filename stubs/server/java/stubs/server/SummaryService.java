/*
 * Stands in for the service's share-summary ("together") API: the sessions a phone sang in at the
 * machine (url_summary_history), the songs of one session (summary-api.example
 * url_summary_songlist) and making a session's summary public (url_summary_release). A session is
 * the time since the phone (X-UUID) first paired with the stand-in machine (a pairing by the
 * machine's session alone is the phone's once it asks for that pairing's login ticket,
 * Navi/TogLoginTicket); its songs are the machine's reservations, sung one after the other from
 * the session's start, each taking its play time. A session's record stays once made, also after
 * its pairing ended (the shared-history push logs the phone out). A release of a known session
 * answers the name and nickname it was released under.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

final class SummaryService {
    private final Machine machine;
    private final Catalogue catalogue;
    /** The phone that asked for a pairing's login ticket, for pairings that came with the session alone. */
    private final Map<Machine.Pairing, String> tickets = new WeakHashMap<>();
    /** Each phone's session as last made, by the phone's UUID: kept when its pairing ends. */
    private final Map<String, Session> kept = new LinkedHashMap<>();

    SummaryService(Machine machine, Catalogue catalogue) {
        this.machine = machine;
        this.catalogue = catalogue;
    }

    StubServer.Reply route(StubServer.Call c) {
        switch (c.path) {
            case "/api/summary/history": return history(c.header("X-UUID"));
            case "/together/songlist": return songList(c.p("together_id"));
            case "/together/release": return release(c);
            default: return null;
        }
    }

    /** One session of a phone: its id, start, and the songs sung since, each with its start time. */
    private static final class Session {
        final String id;
        final long start;
        final List<Machine.Entry> songs;
        final List<Long> times = new ArrayList<>();
        long end;

        Session(String id, long start, List<Machine.Entry> songs) {
            this.id = id;
            this.start = start;
            this.songs = songs;
            long t = start;
            for (Machine.Entry e : songs) {
                times.add(t);
                // a song of unknown length still takes a second, so no two songs share a time
                t += Math.max(1, e.playTime) * 1000L;
            }
            end = t;
        }
    }

    /** Navi/TogLoginTicket, sent by the phone right after it paired: the machine's newest pairing is this phone's. */
    synchronized void ticket(String uuid) {
        List<Machine.Pairing> all = machine.pairings();
        if (uuid != null && !all.isEmpty() && all.get(all.size() - 1).uuid == null) {
            tickets.put(all.get(all.size() - 1), uuid);
        }
    }

    /** The phone logs out of the machine: the sessions of its pairings are kept as they are now. */
    synchronized void logout() {
        sessions();
    }

    /** Forgets the kept sessions (the stand-in's reset). */
    synchronized void reset() {
        kept.clear();
    }

    /** The session of each phone paired with the machine or kept from an ended pairing, keyed by the phone's UUID. */
    private synchronized Map<String, Session> sessions() {
        Map<String, Session> out = new LinkedHashMap<>();
        List<Machine.Entry> songs = machine.history();
        for (Machine.Pairing p : machine.pairings()) {
            String uuid = p.uuid != null ? p.uuid : tickets.get(p);
            if (uuid != null && !out.containsKey(uuid)) {
                long start = p.time / 1000 * 1000;
                out.put(uuid, new Session("TG" + machine.serial + format(start), start, songs));
            }
        }
        kept.putAll(out);
        return kept;
    }

    /** The songs of the phone's session at the machine (none before it paired). */
    synchronized List<Machine.Entry> songsOf(String uuid) {
        Session s = uuid == null ? null : sessions().get(uuid);
        return s == null ? new ArrayList<>() : s.songs;
    }

    private Session find(String togetherId) {
        for (Session s : sessions().values()) {
            if (s.id.equals(togetherId)) {
                return s;
            }
        }
        return null;
    }

    private StubServer.Reply history(String uuid) {
        List<Object> list = new ArrayList<>();
        Session s = uuid == null ? null : sessions().get(uuid);
        if (s != null) {
            list.add(Json.obj("together_id", s.id, "start_date", format(s.start), "end_date", format(s.end), "song_num",
                    s.songs.size()));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "together_id_list", list));
    }

    private StubServer.Reply songList(String togetherId) {
        Session s = find(togetherId);
        if (s == null) {
            return StubServer.Reply.json(Json.obj("result", 1, "together_play_list", new ArrayList<>()));
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < s.songs.size(); i++) {
            Machine.Entry e = s.songs.get(i);
            list.add(Json.obj("slc", e.songCode, "song_name", e.title, "artist_id", artistId(e), "artist_name", e.artist,
                    "date", format(s.times.get(i)), "key", e.key, "navi_id", e.userId == null ? "" : e.userId, "nickname",
                    e.nickname == null ? "" : e.nickname));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "together_play_list", list));
    }

    private StubServer.Reply release(StubServer.Call c) {
        String id = c.p("together_id");
        if (find(id) == null) {
            return StubServer.Reply.json(Json.obj("result", "1", "together_id", id == null ? "" : id, "together_name", "",
                    "nickname", "", "expires_date", ""));
        }
        String expires = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        return StubServer.Reply.json(Json.obj("result", "0", "together_id", id, "together_name", value(c.p("together_name")),
                "nickname", value(c.p("nickname")), "expires_date", expires));
    }

    private int artistId(Machine.Entry e) {
        Catalogue.Song s = catalogue.find(e.songCode);
        return s != null ? Catalogue.parseInt(s.artistId, 0) : 0;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
    }
}
