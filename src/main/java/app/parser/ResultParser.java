/*
 * Parses a JSON response and returns its integer "result" field inside a ValueHolder, ignoring the
 * what argument. Malformed JSON or a missing or non-integer result raises the exception built by
 * LogCodes.wrapException.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class ResultParser implements ValueTransform {
    @Override
    public final Object transform(Object what, String data) {
        try {
            JSONObject root = new JSONObject(data);
            int result = root.getInt("result");
            return new ValueHolder(result);
        } catch (JSONException e) {
            String simpleName = ResultParser.class.getSimpleName();
            throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
        }
    }
}
