/*
 * Reads only the integer result field from a JSON response and wraps it in a ValueHolder. A
 * missing or non-numeric result raises JSONException, which is passed to LogCodes.parseError and
 * thrown.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class ResultParser2 implements ValueTransform
{
    @Override
    public Object transform(Object context, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int result = jsonObject.getInt("result");
            return new ValueHolder(result);
        }
        catch (JSONException e) {
            throw LogCodes.parseError(e, new StringBuilder("exception1 : "), ResultParser2.class.getSimpleName());
        }
    }
}
