/*
 * The routes of the stand-in: which handler answers a request, by its path (and host where two
 * hosts share a path). Service hosts: config (Common/GetConfig, Common/AppGuarantee,
 * /api/config/app), contents search (Common/ContentsList, suggestions, trend words), the navi
 * server (Navi/GuestPairing, OrderSong, RequestKey, EntryList, GuestSessionExtend, TogLoginTicket,
 * PhotoSend, BannerInfoGet), the SX relay (.../stable/Navi/RequestCommand, QRPairing), the log
 * upload host; the machine's own /navis/api/v1/... API. Every answer is built from the state of
 * StubServer (Catalogue, ServiceData, Machine).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Service {
    private final StubServer server;
    private final Machine machine;
    private final Catalogue catalogue;
    private final ServiceData data;
    final SummaryService summary;
    private final MusicLinkService musicLink;

    Service(StubServer server) {
        this.server = server;
        this.machine = server.machine();
        this.catalogue = server.catalogue();
        this.data = server.data();
        this.summary = new SummaryService(machine, catalogue);
        this.musicLink = new MusicLinkService(catalogue);
    }

    StubServer.Reply route(StubServer.Call c) {
        String p = c.path;
        if (p.startsWith("/navis/api/v1/")) {
            return machineApi(c, p.substring("/navis/api/v1/".length()));
        }
        if (p.endsWith("/Navi/RequestCommand")) {
            return StubServer.Reply.json(Json.parse(sxCommand(c.params, "relay")));
        }
        if (p.endsWith("/Navi/QRPairing")) {
            return qrPairing(c.params);
        }
        if (p.startsWith("/api/stamp/")) {
            return server.stamps().route(c);
        }
        if (p.startsWith("/api/campaign/") || p.startsWith("/campaign/")) {
            return server.campaigns().route(c);
        }
        int i = p.indexOf("/Common/");
        if (i < 0) {
            i = p.indexOf("/Navi/");
        }
        if (i >= 0) {
            String api = p.substring(i + 1);
            switch (api) {
                case "Common/GetConfig": return getConfig(c);
                case "Common/AppGuarantee": return appGuarantee();
                case "Common/ContentsList": return StubServer.Reply.json(catalogue.contentsList(c.params));
                case "Common/SelSongNoLink": return selSongNoLink(c);
                case "Navi/GuestPairing": return guestPairing(c);
                case "Navi/VisitShop": return visitShop(c);
                case "Navi/GuestSessionExtend":
                    return StubServer.Reply.json(Json.obj("result", sessionOk(c) && machine.extend(c.header("X-UUID")) ? "0" : "2"));
                case "Navi/TogLoginTicket":
                    if (!sessionOk(c)) {
                        return StubServer.Reply.json(Json.obj("result", "1"));
                    }
                    summary.ticket(c.header("X-UUID"));
                    return StubServer.Reply.json(Json.obj("result", "0"));
                case "Navi/OrderSong": return orderSong(c);
                case "Navi/OrderCampaign":
                    // the stand-in's operator runs no campaigns (see campaignInfo), so none comes with a song
                    return StubServer.Reply.json(Json.obj("result", catalogue.find(c.p("slc")) != null ? "0" : "1",
                            "campaign_list", new ArrayList<>()));
                case "Navi/RequestKey": return requestKey(c);
                case "Navi/EntryList": return entryList(c);
                case "Navi/PhotoSend": return photoSend(c);
                case "Navi/BannerInfoGet": return banner(c);
                case "Navi/AnalystScoreList":
                    // the stand-in machine does no scoring, so no analysis results exist
                    return StubServer.Reply.json(Json.obj("result", 0, "member_dv", "0", "latest_anl_id", "", "avail_rcd_cnt", 0,
                            "anl_list", new ArrayList<>()));
                default: return null;
            }
        }
        switch (p) {
            case "/api/config/app": return versionInfo();
            case "/api/suggest/word": return suggest(c);
            case "/api/song/detail": return songDetail(c);
            case "/api/song/selsongno_link": return selSongNoLink(c);
            case "/api/song/outside_url": return outsideUrls(c);
            case "/api/song/convert_slc": return convertSlc(c);
            case "/api/genre/list": return genreList();
            case "/navi/song/reservation": return songReservation(c);
            case "/api/special/index": return specialIndex();
            case "/api/special/list": return specialList(c);
            case "/api/playhistory/list": return playHistory(c);
            case "/logout": {
                String serial = c.p("cmdr_srl_no");
                if (serial != null && !serial.equals(machine.serial)) {
                    return StubServer.Reply.json(Json.obj("result", 1));
                }
                summary.logout();
                machine.unpair();
                return StubServer.Reply.json(Json.obj("result", 0));
            }
            case "/api/push/registration":
                data.registerPush(new LinkedHashMap<>(c.params));
                return StubServer.Reply.json(Json.obj("result", 0));
            case "/api/push/segment": return pushSegment(c);
            case "/api/mysong/regist": return mySongRegist(c);
            case "/api/mysong/list": return mySongList(c);
            case "/api/myhistory/list": return myHistoryList(c);
            case "/api/trend/word": return trend();
            case "/api/velrera/block_list":
                // the stand-in's operator blocks no videos
                return StubServer.Reply.json(Json.obj("block_list", new ArrayList<>()));
            case "/api/reserve/list": return legacyEntryList(c);
            case "/log/upload": return logUpload(c);
            case "/api/favorite/upload": return favoriteUpload(c);
            case "/api/favorite/download": return favoriteDownload(c);
            case "/api/summary/history": case "/together/songlist": case "/together/release": return summary.route(c);
            case "/api/music/link": return musicLink.link(c);
            default:
                if (p.startsWith("/api/favorite/file/")) {
                    return favoriteFile(p.substring("/api/favorite/file/".length()));
                }
                return null;
        }
    }

    // ---- config ----

    private StubServer.Reply getConfig(StubServer.Call c) {
        String keys = c.p("key");
        List<Object> list = new ArrayList<>();
        for (String[] r : data.rows("config")) {
            boolean asked = keys == null || keys.isEmpty();
            if (!asked) {
                for (String k : keys.split(",")) {
                    asked |= k.trim().equals(r[1]);
                }
            }
            if (asked) {
                list.add(Json.obj("key", r[1], "value", r[2], "AppVer_from", r[3], "AppVer_to", r[4], "start_date", r[5],
                        "end_date", r[6]));
            }
        }
        return StubServer.Reply.json(Json.obj("config", list));
    }

    private StubServer.Reply appGuarantee() {
        List<String[]> rows = data.rows("appsupport");
        if (rows.isEmpty()) {
            return StubServer.Reply.json(Json.obj());
        }
        String[] r = rows.get(0);
        return StubServer.Reply.json(Json.obj("appsupport", Json.obj("osver", r[1], "appsupport_ver_rev", r[2],
                "announce_date", r[3], "dl_url", r[4], "message", r[5])));
    }

    /** /api/config/app (url_push): versions, version-up list and notices of the splash. */
    private StubServer.Reply versionInfo() {
        Map<String, Object> version = new LinkedHashMap<>();
        for (String[] r : data.rows("version")) {
            version.put(r[1], r[2]);
        }
        version.put("song_list_ver", data.songListVersion());
        List<Object> verups = new ArrayList<>();
        for (String[] r : data.rows("verup")) {
            verups.add(Json.obj("app_id", r[1], "rel_ver_rev", r[2], "ver_rev", r[3], "update_date", r[4], "dl_url", r[5]));
        }
        List<Object> messages = new ArrayList<>();
        for (String[] r : data.rows("message")) {
            messages.add(Json.obj("message_id", r[1], "body", r[2], "url", r[3], "start_date", r[4], "end_date", r[5]));
        }
        List<String[]> privacy = data.rows("privacy");
        return StubServer.Reply.json(Json.obj("result", 0, "version", version, "privacy",
                Json.obj("privacy_ver", privacy.isEmpty() ? "" : privacy.get(0)[1]), "verup_list", verups, "message", messages));
    }

    // ---- contents ----

    /** Common/SelSongNoLink: the form's selSongNoLinkReq JSON {selSongNoLinkReqList:[{seq, selSongNo}]}. */
    private StubServer.Reply selSongNoLink(StubServer.Call c) {
        List<Object> out = new ArrayList<>();
        String req = c.p("selSongNoLinkReq");
        Object parsed = req != null ? Json.parse(req) : c.json;
        Object list = parsed instanceof Map ? ((Map<?, ?>) parsed).get("selSongNoLinkReqList") : null;
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                Map<?, ?> m = (Map<?, ?>) o;
                Catalogue.Song s = catalogue.find(String.valueOf(m.get("selSongNo")));
                List<Object> songs = new ArrayList<>();
                if (s != null) {
                    songs.add(Catalogue.songItem(s));
                }
                out.add(Json.obj("seq", Catalogue.parseInt(String.valueOf(m.get("seq")), 0), "selSongNoList", songs));
            }
        }
        return StubServer.Reply.json(Json.obj("selSongNoLinkReqList", out));
    }

    /** url_convert_slc: each number of selSongNoReq {selSongNoReqList:[{seq, selSongNo}]} as the other app (aplIdTo) selects it; a catalogue song has one number in both apps, an unknown one none. */
    private StubServer.Reply convertSlc(StubServer.Call c) {
        List<Object> out = new ArrayList<>();
        Object parsed = c.p("selSongNoReq") != null ? Json.parse(c.p("selSongNoReq")) : null;
        Object list = parsed instanceof Map ? ((Map<?, ?>) parsed).get("selSongNoReqList") : null;
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                Map<?, ?> m = (Map<?, ?>) o;
                Catalogue.Song s = catalogue.find(String.valueOf(m.get("selSongNo")));
                if (s != null) {
                    out.add(Json.obj("seq", Catalogue.parseInt(String.valueOf(m.get("seq")), 0), "selSongNoInfo", Json.obj("selSongNo", s.selSongNo,
                            "arrangeType", "1", "serviceType", "003000730", "ServicePublishDate", s.releaseDate, "statusCode", "0")));
                }
            }
        }
        return StubServer.Reply.json(Json.obj("selSongNoResList", out));
    }

    /** url_outside_url_list: the shop items of a song; the stand-in's catalogue links none. */
    private StubServer.Reply outsideUrls(StubServer.Call c) {
        if (catalogue.find(c.p("selSongNo")) == null) {
            return StubServer.Reply.status(404, Json.obj("result", "1", "message", "no such song"));
        }
        return StubServer.Reply.json(Json.obj("hitCount", 0, "outsideUrlList", new ArrayList<>()));
    }

    /** url_song_detail_new: one song's detail (root, artistInfo, tieupList, aplList, interactionList). */
    private StubServer.Reply songDetail(StubServer.Call c) {
        Catalogue.Song s = catalogue.find(c.p("selSongNo"));
        if (s == null) {
            return StubServer.Reply.status(404, Json.obj("result", "1", "message", "no such song"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hitCount", 1);
        m.put("naviGroupId", Integer.valueOf(s.naviGroupId));
        m.put("selSongNo", Integer.valueOf(s.selSongNo));
        m.put("songName", s.title);
        m.put("songNameRuby", s.titleRuby);
        m.put("songNameRubySort", s.titleRuby);
        m.put("artistInfo", Json.obj("artistId", Integer.valueOf(s.artistId), "groupArtistId", Integer.valueOf(s.artistId),
                "artistSeq", 1, "artistName", s.artist, "artistNameRuby", s.artistRuby, "artistNameRubySort", s.artistRuby));
        List<Object> tieups = new ArrayList<>();
        if (!s.tieup.isEmpty()) {
            tieups.add(Json.obj("tieupId", Integer.valueOf(Catalogue.tieupId(s)), "tieupName", s.tieup));
        }
        m.put("tieupList", tieups);
        // one selection of the song for each app that can reserve it, with its arrangement and models
        List<Object> apls = new ArrayList<>();
        for (String apl : new String[] {"0000200", "0001400"}) {
            List<Object> models = new ArrayList<>();
            models.add(Json.obj("modelMark", "MAX"));
            models.add(Json.obj("modelMark", "X1"));
            List<Object> services = new ArrayList<>();
            services.add(Json.obj("arrangeType", "1", "arrangeName", "Original", "serviceType", "003000730"));
            List<Object> selections = new ArrayList<>();
            selections.add(Json.obj("songName", s.title, "selSongNo", s.selSongNo, "originalKey", "0", "serviceTypeList", services,
                    "modelList", models));
            apls.add(Json.obj("aplId", apl, "selectionList", selections));
        }
        m.put("aplList", apls);
        m.put("interactionList", new ArrayList<>());
        m.put("outsideUrlList", new ArrayList<>());
        return StubServer.Reply.json(m);
    }

    /**
     * url_genre_list_new: the genre tree: one top genre "Songs by genre" (400101, the id the app
     * opens) whose children are the catalogue's genres (ids = the catalogue's genre ids, which the
     * selGenre search takes).
     */
    private StubServer.Reply genreList() {
        Map<String, String> genres = new java.util.TreeMap<>();
        for (Catalogue.Song s : catalogue.songs) {
            genres.put(s.genreId, s.genre);
        }
        List<Object> children = new ArrayList<>();
        genres.forEach((id, name) -> children.add(Json.obj("genreId", Integer.valueOf(id), "genreName", name, "genreDv",
                "contents", "genreList", new ArrayList<>())));
        List<Object> top = new ArrayList<>();
        top.add(Json.obj("genreId", 400101, "genreName", "Songs by genre", "genreDv", "contents", "genreList", children));
        return StubServer.Reply.json(Json.obj("version", data.songListVersion(), "genreList", top));
    }

    // ---- specials: a ranking (catalogue popularity + this machine's reservations), new songs and one list a release year ----

    /**
     * url_special_index. category_id as the service numbers them: "2" ranking, "3" recommended
     * list, "1" ranking by year (its special ids are the years, so the app finds a year's
     * neighbours by id + 1 / - 1). "url" is a list's image; the stand-in has none for its lists, so
     * each sends it empty (the SX app reads it from every list).
     */
    private StubServer.Reply specialIndex() {
        List<Object> list = new ArrayList<>();
        list.add(Json.obj("special_id", "RANK01", "special_name", "<M>Popular ranking", "category_id", "2", "new_flg", "0", "sort", 1, "url", ""));
        list.add(Json.obj("special_id", "NEW01", "special_name", "<M>New songs", "category_id", "3", "new_flg", "1", "sort", 2, "url", ""));
        int sort = 3;
        for (String year : years()) {
            list.add(Json.obj("special_id", year, "special_name", "<M>" + year + "###<S>Songs released in " + year, "category_id", "1",
                    "new_flg", "0", "sort", sort++, "url", ""));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "all_songlist", list));
    }

    private java.util.Set<String> years() {
        java.util.Set<String> years = new java.util.TreeSet<>();
        for (Catalogue.Song s : catalogue.songs) {
            years.add(s.releaseDate.substring(0, 4));
        }
        return years;
    }

    private List<Catalogue.Song> ranked(boolean withReservations) {
        Map<String, Integer> reserved = new java.util.HashMap<>();
        if (withReservations) {
            for (Machine.Entry e : machine.history()) {
                reserved.merge(e.songCode, 1, Integer::sum);
            }
        }
        List<Catalogue.Song> l = new ArrayList<>(catalogue.songs);
        l.sort((a, b) -> Integer.compare(b.popularity + 10 * reserved.getOrDefault(b.selSongNo, 0),
                a.popularity + 10 * reserved.getOrDefault(a.selSongNo, 0)));
        return l;
    }

    private StubServer.Reply specialList(StubServer.Call c) {
        String id = c.p("special_id");
        List<Catalogue.Song> songs;
        List<Catalogue.Song> before = null;
        String name;
        if ("RANK01".equals(id)) {
            songs = ranked(true);
            before = ranked(false);
            name = "Popular ranking";
        } else if ("NEW01".equals(id)) {
            songs = new ArrayList<>(catalogue.songs);
            songs.sort((a, b) -> b.releaseDate.compareTo(a.releaseDate));
            name = "New songs";
        } else if (id != null && years().contains(id)) {
            songs = new ArrayList<>();
            for (Catalogue.Song s : ranked(false)) {
                if (s.releaseDate.startsWith(id)) {
                    songs.add(s);
                }
            }
            name = id;
        } else {
            return StubServer.Reply.json(Json.obj("result", 1, "special_name", "", "contents_list", new ArrayList<>()));
        }
        Map<String, String> form = new LinkedHashMap<>(c.params);
        form.putIfAbsent("start", "1");
        List<Object> list = new ArrayList<>();
        for (Catalogue.Song s : Catalogue.page(songs, form)) {
            List<Object> tieups = new ArrayList<>();
            if (!s.tieup.isEmpty()) {
                tieups.add(Json.obj("tieup_id", Catalogue.tieupId(s), "tieup_name", s.tieup));
            }
            list.add(Json.obj("navi_grp_id", s.naviGroupId, "slc", s.selSongNo, "song_name", s.title, "song_kana_search", s.titleRuby,
                    "song_kana_sort", s.titleRuby, "artist_name", s.artist, "artist_kana_search", s.artistRuby, "artist_kana_sort",
                    s.artistRuby, "curr_rank", String.valueOf(songs.indexOf(s) + 1), "prev_rank",
                    before == null ? "" : String.valueOf(before.indexOf(s) + 1), "tieup_list", tieups));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "special_name", name, "contents_list", list));
    }

    /** url_play_history: the songs reserved on the machine, newest first, in the asked prefecture. */
    private StubServer.Reply playHistory(StubServer.Call c) {
        String pref = c.p("pref_code") == null ? "13" : c.p("pref_code");
        List<Machine.Entry> all = machine.history();
        java.util.Collections.reverse(all);
        List<Object> list = new ArrayList<>();
        Map<String, String> form = new LinkedHashMap<>(c.params);
        for (Machine.Entry e : Catalogue.page(all, form)) {
            Catalogue.Song s = catalogue.find(e.songCode);
            List<Object> slcs = new ArrayList<>();
            slcs.add(Json.obj("serv_slc", e.songCode, "slc", e.songCode));
            list.add(Json.obj("song_name", e.title, "song_kana_search", s != null ? s.titleRuby : e.title, "artist_name", e.artist,
                    "artist_kana_search", s != null ? s.artistRuby : e.artist, "pref_code", pref, "pref_name", "Prefecture " + pref,
                    "slc", e.songCode, "slc_list", slcs));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "hit_count", all.size(), "play_hst_list", list));
    }

    /**
     * url_general_segment: the segments a phone reports (form field generalSegmentJson:
     * {count, generalSegments:[{segment_id, ...}]}), each kept with the phone's X-UUID.
     */
    private StubServer.Reply pushSegment(StubServer.Call c) {
        Object json = c.p("generalSegmentJson") == null ? null : Json.parse(c.p("generalSegmentJson"));
        Object list = json instanceof Map ? ((Map<?, ?>) json).get("generalSegments") : null;
        if (!(list instanceof List)) {
            return StubServer.Reply.json(Json.obj("error", Json.obj("code", 1, "message", "no generalSegments")));
        }
        for (Object o : (List<?>) list) {
            Map<String, String> segment = flat(o);
            segment.put("uuid", c.header("X-UUID"));
            data.addPushSegment(segment);
        }
        return StubServer.Reply.json(Json.obj("error", Json.obj("code", 0, "message", "")));
    }

    private StubServer.Reply suggest(StubServer.Call c) {
        String word = c.p("word") != null ? c.p("word") : c.p("keyword");
        int max = Catalogue.parseInt(c.p("count"), 10);
        List<Object> list = new ArrayList<>();
        for (String s : catalogue.suggest(word == null ? "" : word, max > 0 ? max : 10)) {
            list.add(Json.obj("word", s));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "suggestList", list));
    }

    private StubServer.Reply trend() {
        List<Object> list = new ArrayList<>();
        for (String[] r : data.rows("trend")) {
            list.add(Json.obj("word", r[1]));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "hotTrendList", list));
    }

    // ---- navi server (Normal mode, service side of the machine) ----

    /** The machine's serial named in the request is this machine's and a phone is paired with it. */
    private boolean sessionOk(StubServer.Call c) {
        String serial = c.p("cmdr_srl_no");
        return machine.isPaired() && (serial == null || serial.equals(machine.serial));
    }

    private StubServer.Reply guestPairing(StubServer.Call c) {
        String uuid = c.header("X-UUID");
        if (!machine.pairWithPass(c.p("onetime_pass"), "navi", uuid, c.p("userId"))) {
            return StubServer.Reply.json(Json.obj("result", "1"));
        }
        return StubServer.Reply.json(Json.obj("result", "0", "machine_id", machine.machineId, "tckt_id", machine.ticketId,
                "cmdr_srl_no", machine.serial, "navi_id", c.p("userId"), "open_bureau_no", machine.openNo));
    }

    /** A logged-in member with no QR code: the member is in this shop, so the phone pairs with its machine. */
    private StubServer.Reply visitShop(StubServer.Call c) {
        String member = c.header("X-jsid");
        if (member == null || member.isEmpty()) {
            return StubServer.Reply.json(Json.obj("result", "1"));
        }
        machine.pairWithSession("visit", c.header("X-UUID"), member);
        return StubServer.Reply.json(Json.obj("result", "0", "machine_id", machine.machineId, "tckt_id", machine.ticketId,
                "cmdr_srl_no", machine.serial, "navi_id", member, "open_bureau_no", machine.openNo));
    }

    static final String[] SONG_CODE_KEYS = {"slc", "contno", "localcontents", "controlid", "songCode", "req_no", "movie_id"};

    private Catalogue.Song songOf(Map<String, String> params) {
        for (String k : SONG_CODE_KEYS) {
            Catalogue.Song s = catalogue.find(params.get(k));
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    private static String firstCode(Map<String, String> params) {
        for (String k : SONG_CODE_KEYS) {
            String v = params.get(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private StubServer.Reply orderSong(StubServer.Call c) {
        if (!sessionOk(c)) {
            return StubServer.Reply.json(Json.obj("result", 201, "tckt_id", machine.ticketId, "campaign_list", new ArrayList<>()));
        }
        Catalogue.Song s = songOf(c.params);
        String code = firstCode(c.params);
        if (s == null && c.p("title") == null) {
            // the machine has no such song
            return StubServer.Reply.json(Json.obj("result", 100, "tckt_id", machine.ticketId, "campaign_list", new ArrayList<>()));
        }
        int key = Catalogue.parseInt(c.p("play_key"), 0);
        Machine.Entry e = machine.reserve(s, code, c.p("title"), c.p("userId1") != null ? c.p("userId1") : c.p("navi_id"),
                c.p("nickname1"), key, "navi");
        return StubServer.Reply.json(Json.obj("result", 0, "tckt_id", machine.ticketId, "entry_no", String.valueOf(e.entryNo),
                "campaign_list", new ArrayList<>()));
    }

    /**
     * url_song_reservation: the older reservation form (api_ver 5, controlid/title/play_key ...);
     * with only_session_flg=1 it only checks the pairing session (200 alive, 201 none).
     */
    private StubServer.Reply songReservation(StubServer.Call c) {
        if ("1".equals(c.p("only_session_flg"))) {
            return StubServer.Reply.json(Json.obj("result", sessionOk(c) ? 200 : 201));
        }
        if (!sessionOk(c)) {
            return StubServer.Reply.json(Json.obj("result", 201));
        }
        Catalogue.Song s = songOf(c.params);
        if (s == null && c.p("title") == null) {
            return StubServer.Reply.json(Json.obj("result", 100));
        }
        Machine.Entry e = machine.reserve(s, firstCode(c.params), c.p("title"), c.p("userId1"), c.p("nickname1"),
                Catalogue.parseInt(c.p("play_key"), 0), "navi");
        return StubServer.Reply.json(Json.obj("result", 0, "entry_no", String.valueOf(e.entryNo)));
    }

    private static String user(StubServer.Call c) {
        return c.p("navi_id") != null ? c.p("navi_id") : c.header("X-UUID");
    }

    private StubServer.Reply mySongRegist(StubServer.Call c) {
        Catalogue.Song s = catalogue.find(c.p("slc"));
        if (s == null) {
            return StubServer.Reply.json(Json.obj("result", 1));
        }
        data.registerSong(user(c), s.selSongNo);
        return StubServer.Reply.json(Json.obj("result", 0));
    }

    private StubServer.Reply mySongList(StubServer.Call c) {
        List<Object> list = new ArrayList<>();
        String today = StubServer.now("yyyyMMddHHmmss");
        for (String code : data.mySongs(user(c))) {
            Catalogue.Song s = catalogue.find(code);
            list.add(Json.obj("slc", s.selSongNo, "song_name", s.title, "song_kana_search", s.titleRuby, "artist_id", s.artistId,
                    "artist_name", s.artist, "artist_kana_search", s.artistRuby, "regist_date", today, "key", "0",
                    "arrange_type", "1"));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "update_date", today, "song_list", list));
    }

    /** The songs sung in the user's session at the machine (as the summary host has them), in the form of my songs. */
    private StubServer.Reply myHistoryList(StubServer.Call c) {
        List<Object> list = new ArrayList<>();
        String today = StubServer.now("yyyyMMddHHmmss");
        for (Machine.Entry e : summary.songsOf(user(c))) {
            Catalogue.Song s = catalogue.find(e.songCode);
            if (s != null) {
                list.add(Json.obj("slc", s.selSongNo, "song_name", s.title, "song_kana_search", s.titleRuby, "artist_id",
                        s.artistId, "artist_name", s.artist, "artist_kana_search", s.artistRuby, "date", today, "key",
                        String.valueOf(e.key), "avatar_url", "", "nickname", e.nickname == null ? "" : e.nickname, "navi_id",
                        e.userId == null ? "" : e.userId, "arrange_type", "1"));
            }
        }
        return StubServer.Reply.json(Json.obj("result", 0, "update_date", today, "song_list", list));
    }

    private StubServer.Reply requestKey(StubServer.Call c) {
        if (!sessionOk(c)) {
            return StubServer.Reply.json(Json.obj("result", "201", "tckt_id", machine.ticketId));
        }
        Map<String, String> rest = new LinkedHashMap<>(c.params);
        for (String k : new String[] {"code", "tckt_id", "cmdr_srl_no", "navi_id", "userId", "sp", "api_ver"}) {
            rest.remove(k);
        }
        machine.press("navi", c.p("code"), rest.isEmpty() ? null : rest.toString());
        return StubServer.Reply.json(Json.obj("result", "0", "tckt_id", machine.ticketId));
    }

    private StubServer.Reply entryList(StubServer.Call c) {
        if (!sessionOk(c)) {
            return StubServer.Reply.json(Json.obj("result", 201, "tckt_id", machine.ticketId, "entry_num", 0));
        }
        if ("2".equals(c.p("mode"))) { // a reservation moved
            machine.move(Catalogue.parseInt(c.p("entryno"), -1), Catalogue.parseInt(c.p("insert"), 1));
        }
        List<Object> list = new ArrayList<>();
        for (Machine.Entry e : machine.queue()) {
            list.add(Json.obj("entryno", e.entryNo, "contno", Catalogue.parseInt(e.songCode, 0), "song_name", e.title,
                    "artist_name", e.artist, "nickname", e.nickname, "navi_id", e.userId == null ? "" : e.userId,
                    "play_time", e.playTime));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "tckt_id", machine.ticketId, "entry_num", list.size(),
                "entry_list", list));
    }

    /** url_reserve_list: the same queue for the older parser (strings for entryno/contno/play_time). */
    private StubServer.Reply legacyEntryList(StubServer.Call c) {
        List<Object> list = new ArrayList<>();
        for (Machine.Entry e : machine.queue()) {
            list.add(Json.obj("entryno", String.valueOf(e.entryNo), "contno", e.songCode, "song_name", e.title,
                    "artist_name", e.artist, "nickname", e.nickname, "navi_id", e.userId == null ? "" : e.userId,
                    "play_time", String.valueOf(e.playTime)));
        }
        return StubServer.Reply.json(Json.obj("result", sessionOk(c) ? 0 : 201, "tckt_id", machine.ticketId,
                "entry_num", list.size(), "entry_list", list));
    }

    private StubServer.Reply photoSend(StubServer.Call c) {
        if (!sessionOk(c)) {
            return StubServer.Reply.json(Json.obj("result", "201", "cacheResult", "1", "tcktID", machine.ticketId));
        }
        List<String> names = new ArrayList<>();
        long bytes = 0;
        byte[] zip = c.files.get("imageZip");
        if (zip != null) {
            bytes = StubServer.unzipNames(zip, names);
        }
        machine.received("navi", c.params.toString(), names, bytes);
        return StubServer.Reply.json(Json.obj("result", "0", "cacheResult", "0", "tcktID", machine.ticketId));
    }

    private StubServer.Reply banner(StubServer.Call c) {
        String shop = c.p("open_bureau_no");
        for (String[] r : data.rows("banner")) {
            if (shop != null && shop.startsWith(r[1])) {
                return StubServer.Reply.json(Json.obj("result", "0", "banner_image_url", r[2], "banner_page_url", r[3],
                        "open_bureau_agnt_no", r[4], "open_bureau_no", shop));
            }
        }
        return StubServer.Reply.json(Json.obj("result", "1"));
    }

    // ---- usage logs ----

    /**
     * url_log_up: multipart, part "log" = a zip holding JSON files {"log":[row, ...]} (LogWorker);
     * every row is kept. A plain JSON or form body is taken as rows too.
     */
    private StubServer.Reply logUpload(StubServer.Call c) {
        int n = 0;
        List<Object> roots = new ArrayList<>();
        byte[] zip = c.files.get("log");
        if (zip != null) {
            try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
                while (in.getNextEntry() != null) {
                    String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
                    if (text.startsWith("{") || text.startsWith("[")) {
                        roots.add(Json.parse(text));
                    }
                }
            } catch (java.io.IOException e) {
                return StubServer.Reply.status(400, Json.obj("result", "1", "message", "log is not a zip"));
            }
        } else if (c.json != null) {
            roots.add(c.json);
        }
        for (Object root : roots) {
            Object rows = root instanceof Map ? ((Map<?, ?>) root).get("log") : root;
            if (rows instanceof List) {
                for (Object o : (List<?>) rows) {
                    data.addLogRow(flat(o));
                    n++;
                }
            } else {
                data.addLogRow(flat(root));
                n++;
            }
        }
        if (zip == null && c.json == null) {
            data.addLogRow(new LinkedHashMap<>(c.params));
            n = 1;
        }
        return StubServer.Reply.json(Json.obj("result", "0", "count", n));
    }

    // ---- favourites backup / transfer ----

    /** url_upload_favorite: keeps the favourites sent and answers the auth key (KeyResultParser). */
    private StubServer.Reply favoriteUpload(StubServer.Call c) {
        String payload;
        byte[] file = c.files.get("favorite_data");
        if (file != null) {
            payload = new String(file, java.nio.charset.StandardCharsets.ISO_8859_1);
        } else if (c.p("favorite_data") != null) {
            payload = c.p("favorite_data");
        } else if (c.header("favorite_data") != null) {
            payload = c.header("favorite_data");
        } else {
            return StubServer.Reply.json(Json.obj("result", "1"));
        }
        String key = data.storeBackup(payload);
        String expires = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        return StubServer.Reply.json(Json.obj("result", "0", "key", key, "expires_date", expires));
    }

    /** url_download_favorite: the URL of the backup kept under the key (UrlResultParser), or 1. */
    private StubServer.Reply favoriteDownload(StubServer.Call c) {
        String key = c.p("key");
        if (data.backup(key) == null) {
            return StubServer.Reply.json(Json.obj("result", "1"));
        }
        return StubServer.Reply.json(Json.obj("result", "0", "url", (c.tls ? "https://" : "http://") + c.host
                + "/api/favorite/file/" + key));
    }

    private StubServer.Reply favoriteFile(String key) {
        String payload = data.backup(key);
        if (payload == null) {
            return null;
        }
        return new StubServer.Reply(200, "application/octet-stream", payload.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    private static Map<String, String> flat(Object o) {
        Map<String, String> m = new LinkedHashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                m.put(String.valueOf(e.getKey()), e.getValue() instanceof String ? (String) e.getValue() : Json.write(e.getValue()));
            }
        } else {
            m.put("row", String.valueOf(o));
        }
        return m;
    }

    // ---- SX room (relay and NJKN TCP) ----

    private StubServer.Reply qrPairing(Map<String, String> params) {
        if (!machine.pairWithPass(params.get("onetime_pass"), "sx", params.get("uuid"), null)) {
            return StubServer.Reply.json(Json.obj("result", 1));
        }
        return StubServer.Reply.json(Json.obj("result", 0, "room_id", machine.roomId, "ip_address", System.getProperty("stubs.bind", "127.0.0.1"), "port",
                machine.njknPort));
    }

    /** Runs one SX command (form fields cmd, room_id, ...) on the machine; the JSON answer text. */
    String sxCommand(Map<String, String> f, String via) {
        String cmd = f.getOrDefault("cmd", "");
        if (!machine.roomId.equals(f.get("room_id"))) {
            return Json.write(Json.obj("result", 2, "message", "unknown room"));
        }
        switch (cmd) {
            case "OrderSong": {
                Catalogue.Song s = catalogue.find(f.get("slc"));
                if (s == null) {
                    return Json.write(Json.obj("result", 100, "message", "no such song"));
                }
                int key = Catalogue.parseInt(f.get("key"), 0);
                Machine.Entry e = machine.reserve(s, f.get("slc"), null, f.get("user_id"), null, key, via);
                return Json.write(Json.obj("result", 0, "entry_no", e.entryNo, "entry_num", machine.queue().size()));
            }
            case "RequestKey": {
                machine.press(via, f.get("code"), f.get("value"));
                return Json.write(Json.obj("result", 0, "code", f.get("code")));
            }
            case "EntryList": {
                if ("1".equals(f.get("mode"))) { // a reservation moved
                    machine.move(Catalogue.parseInt(f.get("entry_no"), -1), Catalogue.parseInt(f.get("insert"), 1));
                }
                Map<String, String> users = machine.roomUsers();
                List<Object> list = new ArrayList<>();
                for (Machine.Entry e : machine.queue()) {
                    String uid = e.userId == null ? "" : e.userId;
                    list.add(Json.obj("entry_no", e.entryNo, "slc", Catalogue.parseInt(e.songCode, 0), "song_name", e.title,
                            "artist_name", e.artist, "user_id", uid, "user_name", users.getOrDefault(uid, e.nickname),
                            "play_time", String.valueOf(e.playTime)));
                }
                return Json.write(Json.obj("result", 0, "entry_num", list.size(), "entry_list", list));
            }
            case "GetUserList": {
                List<Object> list = new ArrayList<>();
                machine.roomUsers().forEach((id, name) -> list.add(Json.obj("user_id", id, "user_name", name, "icon", Machine.userIcon(id))));
                return Json.write(Json.obj("result", 0, "user_list", list));
            }
            case "ValidPackList": {
                // the room was opened with one auto-billed pack and no time limit
                List<Object> list = new ArrayList<>();
                list.add(Json.obj("pack_id", "P001", "auto_billing_applied", "1"));
                return Json.write(Json.obj("result", 0, "valid_pack_list", list));
            }
            default:
                return Json.write(Json.obj("result", 99, "message", "unknown cmd " + cmd));
        }
    }

    // ---- the machine's own API (Normal mode, new machines) ----

    private StubServer.Reply machineApi(StubServer.Call c, String api) {
        String session = c.header("XG_SP_SESSION");
        if (session == null || !session.equals(machine.sessionId)) {
            return StubServer.Reply.status(401, Json.obj("message", "session mismatch"));
        }
        if (api.equals("pairings")) {
            machine.pairWithSession("navis", c.header("X-UUID"), null);
            return StubServer.Reply.json(pairingInfo());
        }
        if (api.equals("contents/reserve") && c.method.equals("POST")) {
            Catalogue.Song s = catalogue.find(c.p("songCode"));
            if (s == null && c.p("title") == null) {
                return StubServer.Reply.json(Json.obj("mode", "1", "message", "no such song", "entryNo", ""));
            }
            Machine.Entry e = machine.reserve(s, c.p("songCode"), c.p("title"), c.p("userId"), c.p("nickname"),
                    Catalogue.parseInt(c.p("key"), 0), "navis");
            return StubServer.Reply.json(Json.obj("mode", "0", "message", "", "entryNo", String.valueOf(e.entryNo)));
        }
        if (api.equals("reservations") && c.method.equals("GET")) {
            return StubServer.Reply.json(reservations());
        }
        if (api.startsWith("reservations/")) {
            int entryNo = Catalogue.parseInt(api.substring("reservations/".length()), -1);
            boolean ok = c.method.equals("DELETE") ? machine.cancel(entryNo)
                    : machine.move(entryNo, Catalogue.parseInt(c.p("insert"), 1));
            return ok ? StubServer.Reply.json(reservations()) : StubServer.Reply.status(404, Json.obj("message", "no entry " + entryNo));
        }
        if (api.startsWith("request-keys/")) {
            String what = api.substring("request-keys/".length());
            Map<String, String> v = new LinkedHashMap<>(c.params);
            machine.press("navis", what, v.isEmpty() ? null : v.toString());
            return StubServer.Reply.status(204, null);
        }
        if (api.equals("apps/photo-image")) {
            List<String> names = new ArrayList<>();
            long bytes = 0;
            byte[] zip = c.files.get("imageZip");
            if (zip != null) {
                bytes = StubServer.unzipNames(zip, names);
            }
            machine.received("navis", c.p("command"), names, bytes);
            return StubServer.Reply.status(204, null);
        }
        if (api.equals("zenbelix/users/login")) {
            String id = c.p("userId") != null ? c.p("userId") : c.p("mailAddress");
            return StubServer.Reply.json(Json.obj("userId", id, "nickname", id, "loginTicket", Long.toHexString(
                    (id + machine.sessionId).hashCode() & 0xffffffffL), "userState", "0"));
        }
        return null;
    }

    private Map<String, Object> pairingInfo() {
        List<Object> servers = new ArrayList<>();
        List<Object> empty = new ArrayList<>();
        List<Object> options = new ArrayList<>();
        options.add("velreRa");
        List<Object> db = new ArrayList<>();
        db.add(server.data().songListVersion());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mode", "0");
        m.put("serial", machine.serial);
        m.put("ip", System.getProperty("stubs.bind", "127.0.0.1"));
        m.put("servers", servers);
        m.put("camera", "1");
        m.put("utado", "false");
        m.put("zenbelix", "0");
        m.put("packageContract", "1");
        m.put("optionContract", options);
        m.put("commanderVersion", machine.commanderVersion);
        m.put("dbVersion", db);
        m.put("openNo", machine.openNo);
        m.put("velreRa", "1");
        m.put("apli", empty);
        m.put("game", empty);
        m.put("solrezaApps", empty);
        return m;
    }

    private Map<String, Object> reservations() {
        List<Object> items = new ArrayList<>();
        for (Machine.Entry e : machine.queue()) {
            items.add(Json.obj("entryNo", e.entryNo, "songCode", Catalogue.parseInt(e.songCode, 0), "title", e.title,
                    "nickname", e.nickname, "userId", e.userId, "key", e.key, "playTime", e.playTime));
        }
        return Json.obj("entryNum", String.valueOf(items.size()), "entryItems", items);
    }
}
