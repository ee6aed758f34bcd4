/*
 * Stands in for the push service's segment host (segments.example, url_general_segment): the
 * app reports what the phone's user is interested in (form field generalSegmentJson:
 * {count, generalSegments:[{segment_id, slc, artistId, opneNo, dateTime, expiresDate}]}: songs
 * and artists made favourite, reserved or linked from the music library, shops visited), which
 * push messages are later aimed at. Each phone's (X-UUID) segments are kept, one per segment id
 * and subject, a newer report replacing the older one; expired ones are dropped.
 */
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SegmentService {
    private final Map<String, Map<String, Map<?, ?>>> segments = new LinkedHashMap<>();

    StubServer.Reply report(StubServer.Call c) {
        String json = c.p("generalSegmentJson");
        Object parsed = json == null ? null : Json.parse(json);
        Object list = parsed instanceof Map ? ((Map<?, ?>) parsed).get("generalSegments") : null;
        if (!(list instanceof List)) {
            return StubServer.Reply.json(Json.obj("error", Json.obj("code", 1, "message", "no generalSegments")));
        }
        String uuid = String.valueOf(c.header("X-UUID"));
        String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        synchronized (segments) {
            Map<String, Map<?, ?>> mine = segments.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
            for (Object o : (List<?>) list) {
                Map<?, ?> s = (Map<?, ?>) o;
                mine.put(s.get("segment_id") + "/" + s.get("slc") + "/" + s.get("artistId") + "/" + s.get("opneNo"), s);
            }
            for (String k : new ArrayList<>(mine.keySet())) {
                Object expires = mine.get(k).get("expiresDate");
                if (expires != null && String.valueOf(expires).compareTo(now) < 0) {
                    mine.remove(k);
                }
            }
        }
        return StubServer.Reply.json(Json.obj("error", Json.obj("code", 0, "message", "")));
    }
}
