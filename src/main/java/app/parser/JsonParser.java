/*
 * Parses the response into a JSONObject and returns it unchanged, ignoring arg; malformed JSON is
 * wrapped through LogCodes and rethrown.
 */
package app.parser;

import org.json.JSONException;
import org.json.JSONObject;

import app.media2.ValueTransform;
import app.util.LogCodes;

public final class JsonParser implements ValueTransform {
  @Override
  public Object transform(Object arg, String responseString) {
    try {
      return new JSONObject(responseString);
    }
    catch(JSONException e) {
      String simpleName=JsonParser.class.getSimpleName();
      throw LogCodes.wrapException(e, new StringBuilder("exception1 : "), simpleName);
    }
  }
}
