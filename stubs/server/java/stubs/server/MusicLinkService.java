/*
 * Stands in for the service's music-link host (music-match.service.example, url_music_link):
 * the app sends the title and artist of each music file on the phone (form field lyricLinkReq,
 * JSON {lyricLinkReqList:[{seq, songName, artistName}]}) and gets, for each seq, the catalogue
 * songs that are that track (selSongNoLinkReqList:[{seq, selSongNoList:[song...]}]). A track is a
 * catalogue song when its title, without a bracketed suffix such as "(Live)" or "[2019 Remaster]",
 * is the song's title and its artist names the song's artist ("feat." guests allowed); case, width
 * and punctuation are ignored.
 */
package stubs.server;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MusicLinkService {
    private final Catalogue catalogue;

    MusicLinkService(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    StubServer.Reply link(StubServer.Call c) {
        String req = c.p("lyricLinkReq");
        Object parsed = req != null ? Json.parse(req) : c.json;
        Object list = parsed instanceof Map ? ((Map<?, ?>) parsed).get("lyricLinkReqList") : null;
        if (!(list instanceof List)) {
            return StubServer.Reply.status(400, Json.obj("result", "1", "message", "no lyricLinkReqList"));
        }
        List<Object> out = new ArrayList<>();
        for (Object o : (List<?>) list) {
            Map<?, ?> track = (Map<?, ?>) o;
            List<Object> songs = new ArrayList<>();
            for (Catalogue.Song s : matches(String.valueOf(track.get("songName")), String.valueOf(track.get("artistName")))) {
                songs.add(Catalogue.songItem(s));
            }
            out.add(Json.obj("seq", Catalogue.parseInt(String.valueOf(track.get("seq")), 0), "selSongNoList", songs));
        }
        return StubServer.Reply.json(Json.obj("selSongNoLinkReqList", out));
    }

    private List<Catalogue.Song> matches(String title, String artist) {
        String t = key(title.replaceAll("\\s*[(\\[（【][^)\\]）】]*[)\\]）】]\\s*$", ""));
        String a = key(artist);
        List<Catalogue.Song> out = new ArrayList<>();
        if (t.isEmpty() || a.isEmpty()) {
            return out;
        }
        for (Catalogue.Song s : catalogue.songs) {
            String sa = key(s.artist);
            if (key(s.title).equals(t) && (a.equals(sa) || a.startsWith(sa + "feat") || a.startsWith(sa + "ft"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** Letters and digits only, width-folded and lower case. */
    private static String key(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFKC).toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
