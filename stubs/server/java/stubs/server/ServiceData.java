/*
 * Stands in for the service's own data and per-user store behind its hosts: the operator's
 * settings (versions, notices, config keys, supported versions, banners, trend words) read from
 * stubs/server/service-data.tsv, and what users send (favourites backups under an auth key,
 * registered songs, campaign entries, usage-log rows), kept in memory.
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ServiceData {
    final List<String[]> rows = new ArrayList<>();
    final Catalogue catalogue;
    private final List<Map<String, String>> logRows = new ArrayList<>();
    private final Map<String, String> backups = new LinkedHashMap<>();
    private final Map<String, List<String>> mySongs = new LinkedHashMap<>();
    private final List<Map<String, String>> campaignEntries = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    ServiceData(Path file, Catalogue catalogue) throws IOException {
        this.catalogue = catalogue;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
    }

    synchronized List<String[]> rows(String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows) {
            if (r[0].equals(kind)) {
                out.add(r);
            }
        }
        return out;
    }

    String songListVersion() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(catalogue.modified));
    }

    /** Sets a config key as the operator's console does (all app versions, all dates); null removes it. */
    public synchronized void putConfig(String key, String value) {
        rows.removeIf(r -> r[0].equals("config") && r[1].equals(key));
        if (value != null) {
            rows.add(new String[] {"config", key, value, "1.0.0", "99.99.99", "2024-01-01 00:00:00", "2099-12-31 23:59:59"});
        }
    }

    // ---- usage logs ----

    public synchronized void addLogRow(Map<String, String> row) {
        logRows.add(row);
    }

    public synchronized List<Map<String, String>> logRows() {
        return new ArrayList<>(logRows);
    }

    // ---- favourites backup / transfer ----

    /** Keeps a favourites backup and returns the auth key the user types on the other phone. */
    public synchronized String storeBackup(String payload) {
        String key;
        do {
            key = String.valueOf(10000000 + random.nextInt(90000000));
        } while (backups.containsKey(key));
        backups.put(key, payload);
        return key;
    }

    public synchronized String backup(String key) {
        return key == null ? null : backups.get(key);
    }

    public synchronized Map<String, String> backups() {
        return new LinkedHashMap<>(backups);
    }

    // ---- registered songs (my songs) ----

    public synchronized void registerSong(String user, String songCode) {
        List<String> l = mySongs.computeIfAbsent(user == null ? "" : user, k -> new ArrayList<>());
        if (!l.contains(songCode)) {
            l.add(songCode);
        }
    }

    public synchronized List<String> mySongs(String user) {
        return new ArrayList<>(mySongs.getOrDefault(user == null ? "" : user, new ArrayList<>()));
    }

    // ---- push registrations ----
    private final List<Map<String, String>> pushRegistrations = new ArrayList<>();

    public synchronized void registerPush(Map<String, String> form) {
        pushRegistrations.add(form);
    }

    public synchronized List<Map<String, String>> pushRegistrations() {
        return new ArrayList<>(pushRegistrations);
    }

    // ---- push segments (what a phone did, for targeted pushes) ----
    private final List<Map<String, String>> pushSegments = new ArrayList<>();

    public synchronized void addPushSegment(Map<String, String> segment) {
        pushSegments.add(segment);
    }

    public synchronized List<Map<String, String>> pushSegments() {
        return new ArrayList<>(pushSegments);
    }

    // ---- campaigns ----

    public synchronized void addCampaignEntry(Map<String, String> entry) {
        campaignEntries.add(entry);
    }

    public synchronized List<Map<String, String>> campaignEntries() {
        return new ArrayList<>(campaignEntries);
    }

    synchronized void reset() {
        logRows.clear();
        backups.clear();
        mySongs.clear();
        campaignEntries.clear();
        pushRegistrations.clear();
        pushSegments.clear();
    }
}
