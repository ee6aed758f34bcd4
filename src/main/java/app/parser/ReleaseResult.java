package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a release request (share summary release): the server's result code as text, "0"
 * meaning released.
 */
public final class ReleaseResult {
    public final String resultCode;

    public ReleaseResult(String resultCode) {
        this.resultCode = resultCode;
    }

    /** Reads {"result": ...}; a body without a result gives a null code. */
    public static ReleaseResult parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        return new ReleaseResult(json.has("result") ? json.getString("result") : null);
    }
}
