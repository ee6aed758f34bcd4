/*
 * Turns a token, an app version and a timestamp into one JSON string and back. The encode and
 * decode methods use the same three keys. Both log a warning and return null when the JSON step
 * fails.
 */
package app.push;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenRecord {

    /**
     * Seven days in milliseconds, which is 604,800,000.
     */
    public static final long EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(7);
    public static final int TYPE_DEFAULT = 0;
    public final String token;
    public final String appVersion;
    public final long timestamp;

    public TokenRecord(String token, String version, long timestamp) {
        this.token = token;
        this.appVersion = version;
        this.timestamp = timestamp;
    }

    public static String encode(String token, String version, long timestamp) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", token);
            obj.put("appVersion", version);
            obj.put("timestamp", timestamp);
            return obj.toString();
        } catch (JSONException exc) {
            String tmp = String.valueOf(exc);
            // The 24 presizes the builder for the 24-character prefix, so the message fits without
            // growing the buffer.
            Log.w("FirebaseInstanceId", new StringBuilder(tmp.length() + 24).append("Failed to encode token: ").append(tmp).toString());
            return null;
        }
    }

    // Plain strings are stored tokens without version or timestamp.
    public static TokenRecord decode(String encoded) {
        // Null and empty input both decode to null.
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        if (!encoded.startsWith("{")) {
            return new TokenRecord(encoded, null, 0);
        }
        try {
            JSONObject obj = new JSONObject(encoded);
            // getString and getLong throw when a key is missing, so JSON without all three keys
            // returns null.
            return new TokenRecord(obj.getString("token"), obj.getString("appVersion"), obj.getLong("timestamp"));
        } catch (JSONException exc) {
            String tmp = String.valueOf(exc);
            Log.w("FirebaseInstanceId", new StringBuilder(tmp.length() + 23).append("Failed to parse token: ").append(tmp).toString());
            return null;
        }
    }
}
