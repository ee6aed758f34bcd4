/*
 * Stands in for the song catalogue behind the service's contents search hosts (songs.example,
 * proxy-one/-two.example, suggest-*.example, song-detail.example, ...): the songs of
 * stubs/server/catalogue.tsv, searched by word, artist, genre, tie-up or id the way the app's
 * Common/ContentsList form asks (wordN/kindN/matchN, sort, order, start, count, format).
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads one song per line of a tab-separated file when constructed and keeps the file's
 * modification time, then answers lookups and searches over that list. find picks one song by
 * code, search filters a form's numbered groups through passes and match and sorts the hits, page
 * cuts a window out of a result, and contentsList puts these together, grouping by artist or
 * tie-up, paging and counting facets. songItem, artistItem and tieupItem build the maps each row
 * is answered in. suggest gives prefix matches ahead of other substring matches.
 */
public final class Catalogue {

    /** One catalogue row. */
    public static final class Song {
        public final String selSongNo, naviGroupId, title, titleRuby, artistId, artist, artistRuby, genreId, genre,
                lyricist, composer, releaseDate, tieup, lyricIntro;
        public final int playTime, popularity;

        /**
         * Columns are read by position and at least 14 are needed; columns 11 and 13 must be
         * integers, or parseInt throws out of the constructor and the catalogue fails to load.
         * Tie-up and lyric intro are optional and become empty strings when the row stops early.
         */
        Song(String[] c) {
            selSongNo = c[0];
            naviGroupId = c[1];
            title = c[2];
            titleRuby = c[3];
            artistId = c[4];
            artist = c[5];
            artistRuby = c[6];
            genreId = c[7];
            genre = c[8];
            lyricist = c[9];
            composer = c[10];
            playTime = Integer.parseInt(c[11]);
            releaseDate = c[12];
            popularity = Integer.parseInt(c[13]);
            tieup = c.length > 14 ? c[14] : "";
            lyricIntro = c.length > 15 ? c[15] : "";
        }
    }

    public final List<Song> songs = new ArrayList<>();
    public final long modified;

    public Catalogue(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            // Only empty lines and lines starting with # are skipped; a line of spaces still
            // becomes a Song and fails on its missing columns.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so a row with an empty tie-up followed by
            // a lyric intro keeps both columns in their places.
            songs.add(new Song(line.split("\t", -1)));
        }
        modified = Files.getLastModifiedTime(file).toMillis();
    }

    public Song find(String code) {
        if (code == null) {
            return null;
        }
        // The trimmed code is tried first as an exact song number or navi group id; only if
        // neither matches is it read as a number, so "00123" finds the song numbered "123". A code
        // that is not a number gives null.
        String c = code.trim();
        for (Song s : songs) {
            if (s.selSongNo.equals(c) || s.naviGroupId.equals(c)) {
                return s;
            }
        }
        // codes may come zero-padded or as numbers
        try {
            long n = Long.parseLong(c);
            for (Song s : songs) {
                if (Long.parseLong(s.selSongNo) == n) {
                    return s;
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).trim();
    }

    /**
     * Both sides are lower-cased and trimmed, an empty or null word matches every value, and a
     * null match mode means partial (substring) matching.
     */
    private static boolean match(String value, String word, String match) {
        String v = norm(value);
        String w = norm(word);
        if (w.isEmpty()) {
            return true;
        }
        switch (match == null ? "partial" : match) {
            case "front":
                return v.startsWith(w);
            case "exact":
                return v.equals(w);
            case "kanaRange":
            case "alphaRange": {
                // word is a range of first letters such as "a-c" or a single letter
                if (v.isEmpty()) {
                    return false;
                }
                // Only the value's first character is compared: with word "a-c", "beat" passes
                // since 'b' lies between 'a' and 'c'; a single letter "k", or "k-" with nothing
                // after the dash, passes only values starting with 'k'.
                char first = v.charAt(0);
                String[] r = w.split("-");
                char lo = r[0].charAt(0);
                char hi = r.length > 1 && !r[1].isEmpty() ? r[1].charAt(0) : lo;
                return first >= lo && first <= hi;
            }
            default:
                return v.contains(w);
        }
    }

    /** Whether a song passes one search group (kindN, wordN, matchN). */
    static boolean passes(Song s, String kind, String word, String match) {
        // A null kind is treated as a compound search over the text fields. The sel* kinds compare
        // the word exactly with ids, without lower-casing, except that a genre or tie-up may also
        // be matched by name, case-insensitively.
        switch (kind == null ? "compound" : kind) {
            case "song":
                return match(s.title, word, match) || match(s.titleRuby, word, match);
            case "artist":
                return match(s.artist, word, match) || match(s.artistRuby, word, match);
            case "tieup":
                return match(s.tieup, word, match);
            case "lyric":
                return match(s.lyricIntro, word, match);
            case "selArtist":
            case "selGroupArtist":
                return s.artistId.equals(word);
            case "selGenre":
                return s.genreId.equals(word) || norm(s.genre).equals(norm(word));
            case "selTieup":
                return !s.tieup.isEmpty() && (norm(s.tieup).equals(norm(word)) || tieupId(s).equals(word));
            case "selService":
            case "selModel":
            case "selCource":
                // every catalogue song is served on every model and service of the stand-in
                return true;
            case "selSongNo":
            case "slc":
                return s.selSongNo.equals(word) || s.naviGroupId.equals(word);
            default: // compound: any text field
                return match(s.title, word, match) || match(s.artist, word, match) || match(s.tieup, word, match)
                        || match(s.titleRuby, word, match) || match(s.artistRuby, word, match);
        }
    }

    static String tieupId(Song s) {
        // String.hashCode % 1000 lies in -999..999, so the id always falls in 5000..5999, and the
        // same tie-up name always gets the same id; two names can share one.
        return s.tieup.isEmpty() ? "" : String.valueOf(5000 + Math.abs(s.tieup.hashCode() % 1000));
    }

    /** Songs that pass every numbered group of a ContentsList form, sorted as asked. */
    public List<Song> search(Map<String, String> form) {
        // A missing or unreadable kindCnt gives 0 groups, so every song passes; otherwise a song
        // must pass groups 1..n and the loop stops at its first failure.
        int n = parseInt(form.get("kindCnt"), 0);
        List<Song> hits = new ArrayList<>();
        for (Song s : songs) {
            boolean ok = true;
            for (int i = 1; i <= n && ok; i++) {
                ok = passes(s, form.get("kind" + i), form.get("word" + i), form.get("match" + i));
            }
            if (ok) {
                hits.add(s);
            }
        }
        Comparator<Song> cmp;
        // Any sort value not listed falls to popularity, but its default order below is asc
        // because only "popular" and "new" default to desc, so sort=foo lists the least popular
        // first. Text keys compare as plain Java strings, case-sensitive.
        switch (form.getOrDefault("sort", "popular")) {
            case "new":
            case "ServicePublishDate":
                cmp = Comparator.comparing(s -> s.releaseDate);
                break;
            case "name":
            case "songName":
                cmp = Comparator.comparing(s -> s.titleRuby);
                break;
            case "artistName":
                cmp = Comparator.comparing((Song s) -> s.artistRuby).thenComparing(s -> s.titleRuby);
                break;
            case "tieupName":
                cmp = Comparator.comparing(s -> s.tieup);
                break;
            default:
                cmp = Comparator.comparingInt(s -> s.popularity);
        }
        // popular and new read best/newest first unless asc is asked; names read A-Z unless desc
        String sort = form.getOrDefault("sort", "popular");
        String order = form.getOrDefault("order", sort.equals("popular") || sort.equals("new") ? "desc" : "asc");
        if ("desc".equals(order)) {
            cmp = cmp.reversed();
        }
        // List.sort is stable, so songs with equal keys stay in catalogue file order.
        hits.sort(cmp);
        return hits;
    }

    public static int parseInt(String s, int def) {
        try {
            // Surrounding whitespace is trimmed before parsing; null or unparsable text gives def.
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> all, Map<String, String> form) {
        // the service counts start from 1 (the app asks page 0 as start=1); 0 is read as 1
        int start = Math.max(1, parseInt(form.get("start"), 1)) - 1;
        int count = parseInt(form.get("count"), 20);
        if (count <= 0) {
            count = 20;
        }
        int from = Math.min(start, all.size());
        return all.subList(from, Math.min(all.size(), from + count));
    }

    /** A song in the contentsList / selSongNoList shape of the app's SongItem. */
    public static Map<String, Object> songItem(Song s) {
        // Most title fields repeat the title or its ruby and the Japanese name fields are empty;
        // each song gets one fixed service entry, and tieupList stays empty when the song has no
        // tie-up.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("naviGroupId", s.naviGroupId);
        m.put("selSongNo", s.selSongNo);
        m.put("songName", s.title);
        m.put("songNameRuby", s.titleRuby);
        m.put("songNameRubySort", s.titleRuby);
        m.put("songNameAlphabet", s.titleRuby);
        m.put("songNameAlphabetSearchSort", s.titleRuby);
        m.put("songNameJapanese", "");
        m.put("songNameJapaneseRuby", "");
        m.put("songNameJapaneseSort", "");
        m.put("songNameForeign", s.title);
        m.put("songNameForeignSearch", s.titleRuby);
        m.put("songNameForeignSort", s.titleRuby);
        m.put("lyricist", s.lyricist);
        m.put("composer", s.composer);
        m.putAll(artistItem(s));
        m.put("firstArrangeType", "1");
        m.put("lyricIntro", s.lyricIntro);
        List<Object> services = new ArrayList<>();
        services.add(Json.obj("arrangeType", "1", "serviceType", "001000000", "serviceSelSongNo", s.selSongNo,
                "limitedStartDate", "", "limitedEndDate", ""));
        m.put("serviceTypeList", services);
        List<Object> tieups = new ArrayList<>();
        if (!s.tieup.isEmpty()) {
            tieups.add(tieupItem(s));
        }
        m.put("tieupList", tieups);
        m.put("outsideUrlInfo", Json.obj("amazonInfo", Json.obj("songImageUrl", "", "songImageUrlSmall", "",
                "songImageUrlLarge", "", "itemName", s.title, "itemUrl", "")));
        return m;
    }

    public static Map<String, Object> artistItem(Song s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("artistId", s.artistId);
        m.put("groupArtistId", s.artistId);
        m.put("artistSeq", "1");
        m.put("artistName", s.artist);
        m.put("artistNameRuby", s.artistRuby);
        m.put("artistNameRubySort", s.artistRuby);
        m.put("artistNameAlphabetSearchSort", s.artistRuby);
        m.put("artistPjName", s.artist);
        m.put("artistPjNameRuby", s.artistRuby);
        m.put("artistPjNameRubySort", s.artistRuby);
        m.put("artistNameForeign", s.artist);
        m.put("artistNameForeignSearch", s.artistRuby);
        m.put("artistNameForeignSort", s.artistRuby);
        m.put("artistDv", "1");
        m.put("myartistFlg", "0");
        // releaseDate is compared as text against a fixed cutoff, which orders correctly only
        // while dates are written year-month-day with fixed widths.
        m.put("newFlg", s.releaseDate.compareTo("2024-01-01") >= 0 ? "1" : "0");
        return m;
    }

    static Map<String, Object> tieupItem(Song s) {
        return Json.obj("tieupId", tieupId(s), "tieupName", s.tieup, "tieupNameRuby", s.tieup.toUpperCase(Locale.ROOT),
                "tieupNameRubySort", s.tieup.toUpperCase(Locale.ROOT));
    }

    /** The Common/ContentsList answer for the form: format all / artist / tieup, with facets when asked. */
    public Map<String, Object> contentsList(Map<String, String> form) {
        List<Song> hits = search(form);
        Map<String, Object> out = new LinkedHashMap<>();
        String format = form.getOrDefault("format", "all");
        List<Object> list = new ArrayList<>();
        // the facets count the rows listed (songs, or one row an artist / tie-up)
        List<Song> listed = hits;
        // Each artist is represented by its first hit in the sorted order, so the artist list
        // follows the requested sort; hitCount counts the grouped rows before paging.
        if (format.equals("artist")) {
            Map<String, Song> byArtist = new LinkedHashMap<>();
            for (Song s : hits) {
                byArtist.putIfAbsent(s.artistId, s);
            }
            List<Song> artists = new ArrayList<>(byArtist.values());
            listed = artists;
            out.put("hitCount", artists.size());
            for (Song s : page(artists, form)) {
                list.add(artistItem(s));
            }
            out.put("artistList", list);
        } else if (format.equals("tieup")) {
            Map<String, Song> byTieup = new LinkedHashMap<>();
            for (Song s : hits) {
                // Songs without a tie-up are left out of the tie-up list and its hitCount.
                if (!s.tieup.isEmpty()) {
                    byTieup.putIfAbsent(s.tieup, s);
                }
            }
            List<Song> tieups = new ArrayList<>(byTieup.values());
            listed = tieups;
            out.put("hitCount", tieups.size());
            for (Song s : page(tieups, form)) {
                list.add(tieupItem(s));
            }
            out.put("tieupList", list);
        } else {
            out.put("hitCount", hits.size());
            for (Song s : page(hits, form)) {
                list.add(songItem(s));
            }
            out.put("contentsList", list);
        }
        if ("1".equals(form.get("facet"))) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            String facet = form.getOrDefault("selFacet", "genre");
            // Facets count every listed row, not only the page returned, and keep the order in
            // which each key was first seen.
            for (Song s : listed) {
                // selFacet picks the genre name, the first character of the artist ruby, the
                // upper-cased first character of the tie-up, or, for any other value, the first
                // character of the title ruby; empty keys (no genre, no tie-up) are not counted.
                String key = facet.equals("genre") ? s.genre
                        : facet.equals("artist_kana") ? s.artistRuby.substring(0, 1)
                        : facet.equals("tieup_kana") ? (s.tieup.isEmpty() ? "" : s.tieup.substring(0, 1).toUpperCase(Locale.ROOT))
                        : s.titleRuby.substring(0, 1);
                if (!key.isEmpty()) {
                    counts.merge(key, 1, Integer::sum);
                }
            }
            List<Object> facets = new ArrayList<>();
            counts.forEach((k, v) -> facets.add(Json.obj("facetCnt", v, "facet", k)));
            out.put("facetList", facets);
        } else {
            // the service answers the list even when no facet was asked (empty)
            out.put("facetList", new ArrayList<>());
        }
        return out;
    }

    /** Titles and artists starting with (or containing) the typed word, for the suggestion lists. */
    public List<String> suggest(String word, int max) {
        List<String> out = new ArrayList<>();
        String w = norm(word);
        // Pass 0 collects titles and artists that start with the word and pass 1 those that only
        // contain it, so prefix hits always come first. A name seen twice is added once, nothing
        // is added once max is reached, and an empty word matches every name in pass 0, filling
        // the list in file order.
        for (int pass = 0; pass < 2; pass++) {
            for (Song s : songs) {
                for (String cand : new String[] {s.title, s.artist}) {
                    String c = norm(cand);
                    boolean hit = pass == 0 ? c.startsWith(w) : (!c.startsWith(w) && c.contains(w));
                    if (hit && !out.contains(cand) && out.size() < max) {
                        out.add(cand);
                    }
                }
            }
        }
        return out;
    }
}
