/*
 * Parses a JSON body of the form {"error":{"code":...,"message":...}} into a CampaignInfoPlain
 * holding the code and message. Any JSONException is rethrown through LogCodes.wrapException,
 * tagged with this class's simple name.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class ErrorResponseParser implements ValueTransform {
    @Override
    public final Object transform(Object factory, String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject errorObj = root.getJSONObject("error");
            int code = errorObj.getInt("code");
            String message = errorObj.getString("message");
            return new CampaignInfoPlain(code, message);
        } catch (JSONException e) {
            String simpleName = ErrorResponseParser.class.getSimpleName();
            throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
        }
    }
}
