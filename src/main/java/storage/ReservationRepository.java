package storage;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/**
 * A queue of strings kept in SharedPreferences under key, stored as one text with separator after
 * every entry. Changes are written by TaskDispatcher kind 1 (synchronized on the queue).
 */
public final class ReservationRepository {
    public final ArrayDeque<String> queue = new ArrayDeque<>();
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;

    public ReservationRepository(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        String stored = preferences.getString(key, "");
        if (stored != null && !stored.isEmpty()) {
            for (String entry : stored.split(java.util.regex.Pattern.quote(separator), -1)) {
                if (!entry.isEmpty()) {
                    queue.add(entry);
                }
            }
        }
    }
}
